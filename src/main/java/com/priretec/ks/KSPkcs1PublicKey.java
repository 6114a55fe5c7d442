package com.priretec.ks;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * The RSA public key of a certificate, read from its SubjectPublicKeyInfo.
 */
public class KSPkcs1PublicKey {
	public RSAPublicKey key;

	public KSPkcs1PublicKey(byte[] subjectPublicKeyInfo) throws KSException {
		try {
			key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(subjectPublicKeyInfo));
		} catch (Exception e) {
			throw new KSException("not an RSA public key");
		}
	}
}
