/*
 * Static entry point that passes HMAC requests unchanged to Hmac.hmac and reports a fixed key size
 * of 40.
 */
package com.quarira.transkey.crypto;

public class CryptoFacade {

	private static final String ALGORITHM_PREFIX = "SSCrypto_HMACSHA";
	private static final int BLOCK_SIZE = 64;
	private static final int KEY_SIZE = 40;

	public static byte[] hmac(final String salt, byte[] key, int keySize) {
		return Hmac.hmac(salt, key, keySize);
	}

	public static int getKeySize() {
		return KEY_SIZE;
	}
}
