/*
 * A trust manager that hands every client check, server check and accepted-issuer query to the
 * platform's default X509 trust manager unchanged. The constructor finds that manager once, and
 * each later call delegates to it.
 */
package com.dalleria.api;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The trust manager Raon_Http installs when trustAllHosts_flag is set. Server certificates are
 * still verified against the platform's trusted CAs.
 */
public class WholeTrustManager implements X509TrustManager {
	private X509TrustManager platform;

	public WholeTrustManager() throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default store of trusted CAs.
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				// Only the first X509TrustManager the factory returns is kept; any later ones are
				// ignored.
				platform = (X509TrustManager) manager;
				return;
			}
		}
		// Throwing here means an instance never exists with platform left null.
		throw new CertificateException("No default X509TrustManager");
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		platform.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Throws CertificateException when the chain does not lead to a trusted CA, and that ends
		// the handshake.
		platform.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return platform.getAcceptedIssuers();
	}
}
