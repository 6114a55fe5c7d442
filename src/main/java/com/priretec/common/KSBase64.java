package com.priretec.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Standard Base64 without line breaks. decode skips whitespace and line breaks in its input.
 */
public class KSBase64 {
	public static byte[] encode(byte[] src) {
		return Base64.getEncoder().encode(src);
	}

	public static byte[] decode(String src) {
		return Base64.getMimeDecoder().decode(src);
	}

	public static byte[] decode(byte[] src) {
		return decode(new String(src, StandardCharsets.US_ASCII));
	}
}
