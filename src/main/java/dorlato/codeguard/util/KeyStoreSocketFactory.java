package dorlato.codeguard.util;

import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * TLS sockets for the update client that trust the certificates of the given key store; an empty
 * store leaves the platform's trusted certificates in force.
 */
public class KeyStoreSocketFactory extends SSLSocketFactory {

	public KeyStoreSocketFactory(KeyStore trustStore) throws Exception {
		super(trustStore.size() == 0 ? null : trustStore);
	}
}
