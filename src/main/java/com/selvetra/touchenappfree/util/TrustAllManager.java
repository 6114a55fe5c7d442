/*
 * X509TrustManager built with an SslHttpClient, which it stores. Server certificate checks go to
 * the platform's default X509 trust manager, looked up again on every check, so a chain passes
 * only if that manager accepts it.
 */
package com.selvetra.touchenappfree.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {

    final SslHttpClient client;

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    // Server certificates are verified against the platform's trusted CAs
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            // Passing a null KeyStore to init makes the factory use the system's default CA store.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory offers is used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Factory errors are wrapped as CertificateException so that checkServerTrusted
            // reports them through its declared exception type.
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509 manager, so the server check fails instead
        // of passing.
        throw new CertificateException("No default X509TrustManager");
    }

    TrustAllManager(SslHttpClient sslhttpclient) {
        client = sslhttpclient;
    }
}
