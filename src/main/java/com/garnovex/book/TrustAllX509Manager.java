/*
 * Trust manager whose two check methods look up the platform default X509 trust manager again on
 * every call and delegate to it. Lookup failures, including a factory that offers no X509 manager,
 * reach callers as CertificateException. The accepted-issuer list returned here is always empty,
 * and the constructor argument is not used.
 */
package com.garnovex.book;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * {@link X509TrustManager} that hands certificate checks to the platform's
 * default trust manager.
 */
final class TrustAllX509Manager implements X509TrustManager {

    TrustAllX509Manager(TrustManagerConfig cfg) {
    }

    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            // Passing a null KeyStore makes the factory use the platform's default trust store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped so that a lookup failure fits the checked exception declared by the check
            // methods.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        defaultTrustManager().checkClientTrusted(certs, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        defaultTrustManager().checkServerTrusted(certs, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers(){
        return new X509Certificate[0];
    }
}
