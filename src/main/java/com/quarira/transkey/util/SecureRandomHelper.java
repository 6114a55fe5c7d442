/*
 * Wraps one shared SecureRandom, reached through getInstance, and forwards boolean, byte and
 * bounded int requests to it. The algorithm name comes from decodeString, which reverses a two-key
 * XOR over a string's characters.
 */
package com.quarira.transkey.util;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecureRandomHelper {
    private static SecureRandom random;
    private final String className = getClass().getSimpleName();

    SecureRandomHelper() {
        try {
            DebugLogger.debug(className, Dlog.decodeString(""));
            // A failure is only logged, not rethrown; random is static, so each successful
            // construction sets the generator every caller shares.
            random = SecureRandom.getInstance(decodeString(""));
        } catch (NoSuchAlgorithmException e) {
            DebugLogger.debug(className, new StringBuilder().insert(0, Dlog.decodeString("")).append(e.getMessage()).toString());
        }
    }

    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    public void nextBytes(byte[] bytes) {
        random.nextBytes(bytes);
    }

    public static SecureRandomHelper getInstance() {
        return SingletonHolder.instance;
    }

    public int nextInt(int i) {
        return random.nextInt(i);
    }

    // Decodes an obfuscated string by XOR-ing the characters, from the last one backwards, with alternating keys
    public static String decodeString(Object a){
		String b = (String) a;
		char[] x = new char[b.length()];
		byte[] d = new byte[] { 0x25, 0x2a };

		int r = 0;
		// Keys alternate from the end: for length 3, index 2 uses d[0], index 1 uses d[1], and
		// index 0 uses d[0]; the break ends odd lengths.
		for(int i=x.length-1; i >= 0; i--) {
			x[i] = (char) (b.charAt(i) ^ d[r++ % 2]);
			if ( i == 0)
				break;
			x[--i] = (char) (b.charAt(i) ^ d[r++ % 2]);
		}
		return new String(x);
    }
}
