/*
 * Computes a SHA-1 based HMAC over a string, and undoes a two-key character xor. hmac derives
 * inner and outer pads from the key, hashes the inner pad plus the message bytes, then hashes the
 * outer pad plus that 20-byte result, using one Sha1 instance whose state each digest call resets.
 */
package com.quarira.transkey.crypto;

public class Hmac {
	
	private static byte[] concat(byte[] first, byte[] second) {
		byte[] result = new byte[first.length + second.length];
		for (int i = 0; i < first.length; i++) {
			result[i] = first[i];
		}
		for (int i = 0; i < second.length; i++) {
			result[first.length + i] = second[i];
		}
		return result;
	}
	
	public static byte[] hmac(String message, byte[] key, int keySize) {
		
		final int blockSize = 64;
		byte[] k = new byte[blockSize];
		byte[] ipad = new byte[blockSize];
		byte[] opad = new byte[blockSize];
		byte[] rightSide;

		Sha1 sha1 = new Sha1();

		// Keys longer than the 64-byte block are first hashed down to 20 bytes, so keySize 100
		// leaves bytes 20 to 63 of k zero; otherwise key must hold at least keySize bytes.
		if (keySize > blockSize) {
			byte[] computedKey = sha1.digest(key);
			int length = computedKey.length;
			for (int i = 0; i < length; i++) {
				k[i] = computedKey[i];
			}
			keySize = length;
		} else {
			for (int i = 0; i < keySize; i++) {
				k[i] = key[i];
			}
		}
		for (int i = keySize; i < blockSize; i++) {
			k[i] = 0x00;
		}
		for (int i = 0; i < blockSize; i++) {
			ipad[i] = (byte) (k[i] ^ 0x36);
			opad[i] = (byte) (k[i] ^ 0x5c);
		}
		
		
		rightSide = sha1.digest(concat(ipad, message.getBytes()));
		return sha1.digest(concat(opad, rightSide));
	}

	public static String decodeXor(String input) {
		int length = input.length();
		char[] newCharArray = new char[length];
		// Position counted from the end picks the key, so for length 3 indexes 2 and 0 use 0x52
		// and index 1 uses 0x60; empty input gives an empty string.
		int i = length - 1;
		// walks from the end, alternating the two xor keys
		while (i >= 0) {
			newCharArray[i] = (char) (input.charAt(i) ^ 0x52);
			if (--i < 0) {
				break;
			}
			newCharArray[i] = (char) (input.charAt(i) ^ 0x60);
			i--;
		}
		return new String(newCharArray);
	}
}
