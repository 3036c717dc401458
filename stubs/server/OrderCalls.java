/* Part of the replacement API server (see ApiServer): the calls for the banner, orders, declarations and reward terms. */
package server;

final class OrderCalls {

    private OrderCalls() {
    }

    static void register(ApiServer server) {
    }
}
