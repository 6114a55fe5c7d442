package com.quarira.transkey.sha;

import com.quarira.transkey.crypto.Hmac;

/** HMAC-SHA1 of the keypad: {@link Hmac#hmac} under the name its callers use. */
public class HmacSha1 extends Hmac {
	public static byte[] compute(String message, byte[] key, int keySize) {
		return hmac(message, key, keySize);
	}
}
