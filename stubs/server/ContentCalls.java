/* Part of the replacement API server (see ApiServer): the calls for the feed, news, school, standards, help, about, letters and events. */
package server;

final class ContentCalls {

    private ContentCalls() {
    }

    static void register(ApiServer server) {
    }
}
