/* Part of the replacement API server (see ApiServer): the calls for profile, verification, bonus, bank cards and withdrawals. */
package server;

final class MoneyCalls {

    private MoneyCalls() {
    }

    static void register(ApiServer server) {
    }
}
