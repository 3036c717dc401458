/* Part of the replacement API server (see ApiServer): the calls for the user's info, stores, joining, clocking in, reviews, red packets and store services. */
package server;

final class StoreCalls {

    private StoreCalls() {
    }

    static void register(ApiServer server) {
    }
}
