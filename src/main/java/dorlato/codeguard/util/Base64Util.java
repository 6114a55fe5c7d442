package dorlato.codeguard.util;

import com.priretec.common.KSBase64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 as text for the agent; the codec is com.priretec.common.KSBase64.
 */
public class Base64Util {

	public static String encode(byte[] data) {
		return new String(KSBase64.encode(data), StandardCharsets.US_ASCII);
	}

	public static byte[] decode(String text) {
		return KSBase64.decode(text);
	}
}
