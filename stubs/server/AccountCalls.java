/* Part of the replacement API server (see ApiServer): the calls for sign-up, passwords, phone numbers, WeChat sign-in and log-out. */
package server;

final class AccountCalls {

    private AccountCalls() {
    }

    static void register(ApiServer server) {
    }
}
