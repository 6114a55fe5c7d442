/*
 * Static helpers shared by the certificate library: byte-to-text codecs chosen by a mode constant,
 * file reading and writing, the password rule check, random bytes, a device id, SEED-CBC with
 * PKCS#5 padding built on KSSeed, and values kept in one private SharedPreferences file. The
 * keypad password path chains them: hex text is decoded, then decryptSeed opens it under a key and
 * IV cut from a session random.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSRand;
import com.dalleria.crypto.KSSeed;
import com.dalleria.crypto.KSSha2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

/**
 * Static helpers of the certificate library: text encodings, files, password rules, SEED-CBC and
 * shared preferences.
 */
public class RSKSWUtils {
	/** encode/decode modes: hex, path-safe Base64, standard Base64. */
	public static final int ENCODE_HEX = 1;
	public static final int ENCODE_TEXT = 2;
	public static final int ENCODE_BASE64 = 3;

	private static final String PREFS = "RSKSW_Utils";
	private static final int MIN_PASSWORD_LEN = 10;

	/**
	 * Null data or an unknown mode gives -8002.
	 */
	public static String encode(byte[] data, int mode) throws RSKSWException {
		if (data == null)
			throw new RSKSWException(-8002);
		switch (mode) {
			case ENCODE_HEX:
				return KSHex.encodeLower(data);
			case ENCODE_TEXT:
				return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
			case ENCODE_BASE64:
				return Base64.getEncoder().encodeToString(data);
			default:
				throw new RSKSWException(-8002);
		}
	}

	public static byte[] decode(String text, int mode) throws RSKSWException {
		if (text == null)
			throw new RSKSWException(-8002);
		try {
			switch (mode) {
				case ENCODE_HEX:
					return KSHex.decode(text);
				case ENCODE_TEXT:
					// The URL alphabet is mapped back to the standard one, and the MIME decoder
					// skips characters outside the alphabet and does not require padding, so
					// encode's unpadded output reads back.
					return Base64.getMimeDecoder().decode(text.replace('-', '+').replace('_', '/'));
				case ENCODE_BASE64:
					return Base64.getMimeDecoder().decode(text);
				default:
					throw new RSKSWException(-8002);
			}
		} catch (IllegalArgumentException e) {
			throw new RSKSWException(-8002);
		}
	}

	public static String encodeBase64Url(byte[] data) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}

	public static byte[] decodeBase64Url(String text) {
		// Padding is stripped first, so padded and unpadded input both decode; other bad input
		// throws IllegalArgumentException unwrapped.
		return Base64.getUrlDecoder().decode(text.replace("=", ""));
	}

	public static byte[] readFile(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}

	/**
	 * With append false the file is replaced; missing parent directories are created first.
	 */
	public static void saveFileAppend(String path, byte[] data, boolean append) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
			parent.mkdirs();
		FileOutputStream out = new FileOutputStream(file, append);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static boolean existFile(String path) {
		// False for null paths and for directories.
		return path != null && new File(path).isFile();
	}

	public static String makeCertFilePath(String dir) {
		return dir + "/signCert.der";
	}

	public static String makeKeyFilePath(String dir) {
		return dir + "/signPri.key";
	}

	public static boolean isAsnPrefix(byte[] data) {
		// 0x30 is the DER SEQUENCE tag, the outer type of certificates and keys; only this first
		// byte is checked.
		return data != null && data.length > 0 && data[0] == 0x30;
	}

	/**
	 * -8911 empty, -8912 shorter than 10, -8913 no letter, -8914 no digit, -8915 no special
	 * character.
	 */
	public static void isValidPassword(byte[] pwd) throws RSKSWException {
		// Checks run in a fixed order, so a short password reports -8912 even if it also lacks a
		// digit; "abcdefghi1!" passes all of them.
		if (pwd == null || pwd.length == 0)
			throw new RSKSWException(-8911);
		if (pwd.length < MIN_PASSWORD_LEN)
			throw new RSKSWException(-8912);
		boolean letter = false, digit = false, special = false;
		for (byte b : pwd) {
			// Each byte is read as a Latin-1 character, so a multi-byte UTF-8 character is judged
			// byte by byte; spaces and control bytes count as nothing.
			char ch = (char) (b & 0xff);
			if (Character.isLetter(ch))
				letter = true;
			else if (Character.isDigit(ch))
				digit = true;
			else if (ch > 0x20 && ch < 0x7f)
				special = true;
		}
		if (!letter)
			throw new RSKSWException(-8913);
		if (!digit)
			throw new RSKSWException(-8914);
		if (!special)
			throw new RSKSWException(-8915);
	}

	public static byte[] genSecRandom(int len) {
		return new KSRand().getRand(len);
	}

	public static void removeBytes(byte[] data) {
		if (data != null)
			Arrays.fill(data, (byte) 0);
	}

	/** A device id: hex of SHA-256 over the app's package name and the device's ANDROID_ID. */
	public static String getUniqueId(Context context) throws RSKSWException {
		if (context == null)
			throw new RSKSWException(-8002);
		// The package name joins the ANDROID_ID, so two apps on one device get different ids; the
		// result is 64 hex characters.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String source = context.getPackageName() + ":" + androidId;
		return KSHex.encodeLower(new KSSha2().digest(source.getBytes(StandardCharsets.UTF_8)));
	}

	public static byte[] getPasswdFromTranskeyEncData(byte[] random, byte[] encData, int modeId) throws RSKSWException {
		return getPasswdFromTranskeyEncData(random, encData, modeId, false);
	}

	/**
	 * The keypad's data is SEED-CBC under the session random (key = its first 16 bytes, IV = the
	 * next 16), in hex. With nullOnError a failure gives null instead of -8501.
	 */
	public static byte[] getPasswdFromTranskeyEncData(byte[] random, byte[] encData, int modeId, boolean nullOnError) throws RSKSWException {
		try {
			// This -8002 is caught below like any other failure, so callers see only -8501 or
			// null.
			if (random == null || random.length < 32)
				throw new RSKSWException(-8002);
			// A failure here, as an RSKSWException or a RuntimeException such as the
			// NullPointerException for null encData, also ends as -8501 or null.
			byte[] cipher = KSHex.decode(new String(encData, StandardCharsets.US_ASCII));
			// Bytes 0 to 15 of random are the key and 16 to 31 the IV; bytes past 32 are ignored.
			return decryptSeed(cipher, Arrays.copyOf(random, 16), Arrays.copyOfRange(random, 16, 32));
		} catch (RSKSWException | RuntimeException e) {
			if (nullOnError)
				return null;
			throw new RSKSWException(-8501);
		}
	}

	/** SEED-CBC with PKCS#5 padding. */
	public static byte[] encryptSeed(byte[] data, byte[] key, byte[] iv) throws RSKSWException {
		if (data == null)
			throw new RSKSWException(-8002);
		// pad is always 1 to 16: 20 bytes get 12 bytes of value 12, and 32 bytes get a full extra
		// block of 16s.
		int pad = 16 - data.length % 16;
		byte[] padded = Arrays.copyOf(data, data.length + pad);
		Arrays.fill(padded, data.length, padded.length, (byte) pad);
		return new KSSeed().CBCEncrypt(padded, iv, key);
	}

	public static byte[] decryptSeed(byte[] data, byte[] key, byte[] iv) throws RSKSWException {
		byte[] plain = new KSSeed().CBCDecrypt(data, iv, key);
		// Only the last byte is read: it must be 1 to 16 and at most the length, else -8501; a
		// last byte of 12 on 32 bytes keeps 20, and empty input gives pad 0 and so -8501.
		int pad = plain.length == 0 ? 0 : plain[plain.length - 1] & 0xff;
		if (pad < 1 || pad > 16 || pad > plain.length)
			throw new RSKSWException(-8501);
		return Arrays.copyOf(plain, plain.length - pad);
	}

	/**
	 * All preference helpers share the one private file named by PREFS.
	 */
	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * apply writes in the background, so a load right after sees the value in memory before the
	 * file holds it.
	 */
	public static void saveToSharedPreferences(String key, String value, Context ctx) {
		prefs(ctx).edit().putString(key, value).apply();
	}

	public static String loadFromSharedPreferences(String key, Context ctx) {
		return prefs(ctx).getString(key, null);
	}

	public static void saveLongToSharedPreferences(String key, long value, Context ctx) {
		prefs(ctx).edit().putLong(key, value).apply();
	}

	public static long loadLongFromSharedPreferences(String key, Context ctx) {
		// 0 when the key was never saved, which cannot be told apart from a stored 0.
		return prefs(ctx).getLong(key, 0L);
	}

	public static Translator getTranslator() {
		return TRANSLATOR;
	}

	private static final Translator TRANSLATOR = new Translator();

	/** Turns a relay or library error code into the message that the caller shows. */
	public static class Translator {
		public String TranslateICRPErrorMessage(String code) {
			return "Certificate relay error (" + code + ")";
		}

		public String TranslateKSExceptionErrorMessage(int code) {
			return "Certificate library error (" + code + ")";
		}
	}
}
