package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Collections;

/**
 * PKCS#12 (PFX) export and import of a certificate with its key file, and optionally the km
 * pair. The key files are PKCS#8 encrypted under the certificate password, and the PFX is sealed
 * with the same password. Decoding re-seals each key under it as a key file.
 */
public class KSPkcs12 {
	private static final int WRONG_PASSWORD = -8501;

	private byte[] cert;
	private byte[] priKey;
	private byte[] kmCert;
	private byte[] kmKey;

	public byte[] RSKSW_PKCS12_PFX_Encode(byte[] cert, int certLen, byte[] key, int keyLen, byte[] pwd, int pwdLen)
			throws RSKSWException {
		return RSKSW_PKCS12_PFX_EncodeEx(cert, certLen, key, keyLen, null, 0, null, 0, pwd, pwdLen);
	}

	public byte[] RSKSW_PKCS12_PFX_EncodeEx(byte[] cert, int certLen, byte[] key, int keyLen, byte[] kmCert, int kmCertLen,
			byte[] kmKey, int kmKeyLen, byte[] pwd, int pwdLen) throws RSKSWException {
		if (cert == null || key == null || pwd == null)
			throw new RSKSWException(-8002);
		byte[] password = Arrays.copyOf(pwd, pwdLen);
		char[] chars = new String(password, StandardCharsets.UTF_8).toCharArray();
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(null, null);
			addEntry(store, "sign", Arrays.copyOf(cert, certLen), Arrays.copyOf(key, keyLen), password, chars);
			if (kmCert != null && kmKey != null)
				addEntry(store, "km", Arrays.copyOf(kmCert, kmCertLen), Arrays.copyOf(kmKey, kmKeyLen), password, chars);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			store.store(out, chars);
			return out.toByteArray();
		} catch (RSKSWException e) {
			throw e;
		} catch (Exception e) {
			throw new RSKSWException(e);
		} finally {
			Arrays.fill(password, (byte) 0);
			Arrays.fill(chars, '\0');
		}
	}

	private static void addEntry(KeyStore store, String alias, byte[] cert, byte[] keyFile, byte[] pwd, char[] chars)
			throws Exception {
		byte[] plain = new KSPkcs8Util().getDecryptedPrivateKey(keyFile, pwd);
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(plain));
			Certificate c = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
			store.setKeyEntry(alias, key, chars, new Certificate[] {c});
		} finally {
			Arrays.fill(plain, (byte) 0);
		}
	}

	/**
	 * Returns 0 and fills the getters, or a negative code: -8501 for a wrong password, -8002 for
	 * data that is no PFX with a key. A certificate whose key usage leaves out digital signature is
	 * the km one. option is the caller's key-file scheme; the key files written here are PBES2.
	 */
	public int RSKSW_PKCS12_PFX_DecodeEx(byte[] pfx, int pfxLen, byte[] pwd, int pwdLen, int option) {
		reset();
		if (pfx == null || pwd == null)
			return -8002;
		byte[] password = Arrays.copyOf(pwd, pwdLen);
		char[] chars = new String(password, StandardCharsets.UTF_8).toCharArray();
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			try {
				store.load(new ByteArrayInputStream(pfx, 0, pfxLen), chars);
			} catch (IOException e) {
				return e.getCause() instanceof java.security.UnrecoverableKeyException ? WRONG_PASSWORD : -8002;
			}
			for (String alias : Collections.list(store.aliases())) {
				Key key = store.getKey(alias, chars);
				if (!(key instanceof PrivateKey))
					continue;
				X509Certificate c = (X509Certificate) store.getCertificate(alias);
				byte[] keyFile = new KSPkcs8Util().encryptPrivateKey(key.getEncoded(), password);
				boolean[] usage = c.getKeyUsage();
				if (usage != null && !usage[0] && kmCert == null) {
					kmCert = c.getEncoded();
					kmKey = keyFile;
				} else if (cert == null) {
					cert = c.getEncoded();
					priKey = keyFile;
				}
			}
			return cert == null ? -8002 : 0;
		} catch (Exception e) {
			reset();
			return -8002;
		} finally {
			Arrays.fill(password, (byte) 0);
			Arrays.fill(chars, '\0');
		}
	}

	public byte[] getCert() {
		return cert;
	}

	public byte[] getPriKey() {
		return priKey;
	}

	public byte[] getKmCert() {
		return kmCert;
	}

	public byte[] getKmKey() {
		return kmKey;
	}

	public void reset() {
		for (byte[] b : new byte[][] {priKey, kmKey})
			if (b != null)
				Arrays.fill(b, (byte) 0);
		cert = priKey = kmCert = kmKey = null;
	}
}
