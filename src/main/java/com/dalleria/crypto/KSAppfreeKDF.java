package com.dalleria.crypto;

import java.security.MessageDigest;

/**
 * The three steps that derive the auto-sign store's IV and key from its index: step n writes
 * SHA-1(n || in[0..len)) into the 20-byte out and returns 20.
 */
public class KSAppfreeKDF {
	private static int step(int n, byte[] out, byte[] in, int len) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update((byte) n);
			md.update(in, 0, len);
			byte[] d = md.digest();
			System.arraycopy(d, 0, out, 0, d.length);
			return d.length;
		} catch (Exception e) {
			return -1;
		}
	}

	public static int kdf1(byte[] out, byte[] in, int len) {
		return step(1, out, in, len);
	}

	public static int kdf2(byte[] out, byte[] in, int len) {
		return step(2, out, in, len);
	}

	public static int kdf3(byte[] out, byte[] in, int len) {
		return step(3, out, in, len);
	}
}
