package com.dalleria.crypto;

import java.security.SecureRandom;

/**
 * Random bytes from the platform's SecureRandom.
 */
public class KSRand {
	private static final SecureRandom RANDOM = new SecureRandom();

	public byte[] getRand(int len) {
		byte[] out = new byte[len];
		RANDOM.nextBytes(out);
		return out;
	}
}
