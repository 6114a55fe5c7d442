/*
 * Wraps a secure key under a Base64 X.509 public key and packs it with a name into one text
 * record. The record holds a four-character length, the encoded encrypted key, random alphanumeric
 * padding that brings those two to 256 characters, another four-character length and the name.
 * Algorithm, provider and format strings all come from decodeString calls.
 */
package com.quarira.transkey.p;

import android.util.Base64;

import com.quarira.transkey.RecycleUtils;
import com.quarira.transkey.util.DebugLogger;
import com.quarira.transkey.util.SecureRandomHelper;
import com.quarira.transkey.util.TransKeyHttpConnection;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class KeyWrapper {
	private static final String emptyString = "";

	static {
		// Runs once on class load, placing the BouncyCastle provider at position 1 so it is
		// preferred in later lookups.
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
	}

	public static String encryptWithPublicKey(String publicKeyBase64, String name, byte[] secureKey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(RecycleUtils.decodeString(""), TransKeyHttpConnection.decodeString(""));
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKeyBase64, 0));
			PublicKey publicKey = keyFactory.generatePublic(spec);
			Cipher cipher = Cipher.getInstance(RecycleUtils.decodeString(""), TransKeyHttpConnection.decodeString(""));
			// Mode 1 is Cipher.ENCRYPT_MODE.
			cipher.init(1, publicKey);
			byte[] encryptedBytes = cipher.doFinal(secureKey);
			String encryptedKeyEncoded = String.format(RecycleUtils.decodeString(""), new Object[] { Base64.encodeToString(encryptedBytes, 0) });
			encryptedKeyEncoded = encryptedKeyEncoded.replace(TransKeyHttpConnection.decodeString(""), "");
			// An encoded key of 172 characters gets 84 padding characters; past 256 the count is
			// negative and no padding is added.
			String randomPadding = randomAlphanumeric(256 - encryptedKeyEncoded.length());
			String encryptedKeyLength = String.valueOf(encryptedKeyEncoded.length());
			String nameLength = String.valueOf(name.length());
			int encryptedKeyLengthSize = encryptedKeyLength.length();
			int nameLengthSize = nameLength.length();
			// Left-pad both length fields to four characters
			for (int i = 0; i < 4 - encryptedKeyLengthSize; i++) {
				encryptedKeyLength = new StringBuilder().insert(0, RecycleUtils.decodeString("")).append(encryptedKeyLength).toString();
			}
			for (int i = 0; i < 4 - nameLengthSize; i++) {
				nameLength = new StringBuilder().insert(0, TransKeyHttpConnection.decodeString("")).append(nameLength).toString();
			}
			return new StringBuilder().insert(0, encryptedKeyLength).append(encryptedKeyEncoded).append(randomPadding).append(nameLength).append(name).toString();
		} catch (Exception e) {
		    e.printStackTrace();
			DebugLogger.debug("", new StringBuilder().insert(0, RecycleUtils.decodeString("")).append(e.getMessage()).toString());
			return new StringBuilder().insert(0, e.getMessage()).append(TransKeyHttpConnection.decodeString("")).toString();
		}
	}

	/**
	 * Each character is a lowercase letter a to z or a digit 0 to 9, chosen by a coin flip; a
	 * length of zero or less gives an empty string.
	 */
	private static String randomAlphanumeric(int len) {
		SecureRandomHelper random = SecureRandomHelper.getInstance();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < len; i++) {
			boolean useLetter = random.nextBoolean();
			if (useLetter) {
				buffer.append((char)(97 + random.nextInt(26)));
			} else {
				buffer.append(random.nextInt(10));
			}
		}
		return buffer.toString();
	}
}
