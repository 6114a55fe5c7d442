package com.dalleria.crypto;

/**
 * PEM to DER: drops the "-----BEGIN/END ...-----" lines and decodes the Base64 between them.
 */
public class KSPem {
	public static byte[] decode(String pem) {
		String body = pem.replaceAll("-----[A-Z0-9 ]+-----", "");
		return KSBase64.decode(body.replaceAll("\\s", ""));
	}
}
