/*
 * Computes an HMAC through the javax.crypto Mac with algorithm names produced at run time, and
 * offers the same end-anchored alternating xor as Hmac.decodeXor with its own two keys.
 */
package com.quarira.transkey.crypto;

import com.quarira.transkey.logging.DebugLog;
import com.quarira.transkey.StringDecoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha256 {
	
	private static final String HMAC_SHA256_TAG = "SSCrypto_HMACSHA256";

	public static byte[] computeHmac(String message, byte[] key) {

		try {
			Mac mac = Mac.getInstance(Hmac.decodeXor(""));		
			SecretKeySpec secretKey = new SecretKeySpec(key, StringDecoder.decode(""));
			mac.init(secretKey);
			return mac.doFinal(message.getBytes());
		} catch (Exception e) {
			DebugLog.debug(HMAC_SHA256_TAG, e.getMessage());
		}

		return null;
	}
	
	public static String unmask(String input) {
		int length = input.length();
		char[] newCharArray = new char[length];
		int i = length - 1;
		// walks from the end, alternating the two xor keys
		while (i >= 0) {
			newCharArray[i] = (char) (input.charAt(i) ^ 0x0b);
			if (--i < 0) {
				break;
			}
			newCharArray[i] = (char) (input.charAt(i) ^ 0x45);
			i--;
		}
		return new String(newCharArray);
	}
}
