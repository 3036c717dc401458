/* Part of the replacement API server (see ApiServer): the calls for certificates and training. */
package server;

final class CertificateCalls {

    private CertificateCalls() {
    }

    static void register(ApiServer server) {
    }
}
