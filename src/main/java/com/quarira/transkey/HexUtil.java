package com.quarira.transkey;

import com.priretec.common.KSHex;
import com.quarira.transkey.sha.HmacSha1;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Block cipher of the keypad: each 16-byte block is encrypted on its own (ECB, no padding) with
 * the 16-byte secure key. A typed character travels as [keypad type + 1][key index + 1][random];
 * the key index points into the keypad's code table, which holds ENC_WORD values.
 */
public class HexUtil {
	private static final int BLOCK = 16;
	private static final int HMAC_HEX_LENGTH = 40;
	/** Block type of a pattern cell; its index byte is the cell number. */
	private static final int PATTERN_CELL_TYPE = 11;
	private static final int WORD_MASK = 0x5A;

	private final String algorithm;
	private byte[] secureKey;

	public HexUtil() {
		this((String) null);
	}

	public HexUtil(String algorithm) {
		this.algorithm = (algorithm == null || algorithm.length() == 0) ? TransKeyActivity.DEFAULT_CIPHER_ALGORITHM : algorithm;
	}

	public HexUtil(String algorithm, byte[] key) {
		this(algorithm);
		setSecureKey(key);
	}

	public HexUtil(byte[] key) {
		this((String) null);
		setSecureKey(key);
	}

	public HexUtil(Serializable obj) throws InvalidParameterException {
		this((String) null);
		if (!(obj instanceof SerializableKeyMaterial)) {
			throw new InvalidParameterException();
		}
		try {
			setSecureKey(((SerializableKeyMaterial) obj).combineParts());
		} catch (RuntimeException e) {
			throw new InvalidParameterException(e.toString());
		}
	}

	public void setSecureKey(byte[] key) {
		secureKey = key == null ? null : key.clone();
	}

	public byte[] getSecureKey() {
		return secureKey;
	}

	public byte[] generateSecureKey() {
		secureKey = new byte[BLOCK];
		new SecureRandom().nextBytes(secureKey);
		return secureKey;
	}

	public byte[] encryptData(byte[] data, int length) {
		return crypt(Cipher.ENCRYPT_MODE, data, 0, length);
	}

	/** The current time (yyyyMMddHHmmss) encrypted as one block, in hex. */
	public String getEncHexTimestamp() {
		byte[] block = new byte[BLOCK];
		byte[] time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()).getBytes();
		System.arraycopy(time, 0, block, 0, time.length);
		return asHexString(encryptData(block, BLOCK));
	}

	/** Decrypts hex blocks (form 1) into the typed characters; false on bad input. */
	public boolean getDecryptCipherData(String cipherHex, byte[] out) {
		byte[] data = cipherHex == null ? null : KSHex.decode(cipherHex);
		if (data == null || data.length % BLOCK != 0 || secureKey == null || out == null) {
			return false;
		}
		int count = 0;
		for (int off = 0; off < data.length && count < out.length; off += BLOCK) {
			byte[] plain = crypt(Cipher.DECRYPT_MODE, data, off, BLOCK);
			if (plain == null) {
				return false;
			}
			int type = plain[0] & 0xFF;
			int index = (plain[1] & 0xFF) - 1;
			if (type == 0 || type == 0xFF) {
				continue;
			}
			if (type == PATTERN_CELL_TYPE) {
				out[count++] = (byte) ('1' + index);
				continue;
			}
			int[] table = codeTable(type - 1);
			if (table == null || index < 0 || index >= table.length) {
				return false;
			}
			out[count++] = (byte) DEC_WORD(table[index]);
		}
		return count == out.length;
	}

	/** Checks the leading HMAC-SHA1 (40 hex) over the rest (form 2 or 3), then decrypts the rest. */
	public boolean getDecryptCipherDataExWithPadding(String cipherHex, byte[] out) {
		if (cipherHex == null || cipherHex.length() <= HMAC_HEX_LENGTH || secureKey == null) {
			return false;
		}
		String body = cipherHex.substring(HMAC_HEX_LENGTH);
		String mac = asHexString(HmacSha1.hmac(body.toLowerCase(), secureKey, BLOCK));
		if (!mac.equalsIgnoreCase(cipherHex.substring(0, HMAC_HEX_LENGTH))) {
			return false;
		}
		return getDecryptCipherData(body, out);
	}

	private byte[] crypt(int mode, byte[] data, int offset, int length) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(secureKey, algorithm));
			return cipher.doFinal(data, offset, length);
		} catch (Exception e) {
			return null;
		}
	}

	static int[] codeTable(int keypadType) {
		switch (keypadType) {
		case 4: return TransKeyActivity.keyCodesType4;
		case 5: return TransKeyActivity.keyCodesType5;
		case 6: return TransKeyActivity.keyCodesType6;
		case 7: return TransKeyActivity.keyCodesType7;
		case 8: return TransKeyActivity.keyCodesType8;
		case 9: return TransKeyActivity.keyCodesType9;
		default: return null;
		}
	}

	public static String asHexString(byte[] data) {
		return KSHex.encodeLower(data);
	}

	public static int ENC_WORD(char c) {
		return c ^ WORD_MASK;
	}

	public static int DEC_WORD(int word) {
		return word ^ WORD_MASK;
	}
}
