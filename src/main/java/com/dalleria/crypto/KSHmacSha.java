/*
 * Computes an HMAC-SHA1 tag of data under key and wraps any JCA failure in RSKSWException.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1.
 */
public class KSHmacSha {
	public byte[] hmacSha(byte[] data, byte[] key) throws RSKSWException {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// A null or empty key fails here and is wrapped below.
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			return mac.doFinal(data);
		} catch (Exception e) {
			throw new RSKSWException(e);
		}
	}
}
