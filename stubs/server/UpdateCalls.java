/* Part of the replacement API server (see ApiServer): the calls for app updates. */
package server;

final class UpdateCalls {

    private UpdateCalls() {
    }

    static void register(ApiServer server) {
    }
}
