/*
 * Lets a test change a seeded user's profile on the ApiServer by account, doing it while holding
 * the server's monitor.
 */
package server;

/** The back office's audit desk, which no screen of the app reaches: sets the outcome of a user's audit on the server. */
public final class AuditDesk {

    private AuditDesk() {
    }

    /** Sets a field of the user's profile, e.g. id_audit_status "1" when the identity audit passes. */
    public static void set(ApiServer server, String account, String field, String value) {
        synchronized (server) {
            server.findUser(account).addProperty(field, value);
        }
    }
}
