/*
 * Turns each character typed on the secure keypad into one 16-byte block, encrypts each block with
 * a TransKeyCipher keyed by the caller's secure key, and returns hex text chosen by position. Each
 * block holds the character's keypad type, its key index and random filler. encrypt resets the
 * shared instance state through clear and builds the cipher blocks in input order. From them it
 * derives three outputs: the bare hex, the hex prefixed by its HMAC, and the hex extended with
 * random padding blocks up to 32 and prefixed by its own HMAC. Failures return null and leave a
 * code in lastError, and the static methods hand the secure key to RSA or ECC wrappers.
 */
package com.quarira.transkey.encrypt;

import com.quarira.transkey.HexUtil;
import com.quarira.transkey.RecycleUtils;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;
import com.quarira.transkey.p.KeyWrapper;
import com.quarira.transkey.p.RsaPayloadEncoder;
import com.quarira.transkey.sha.HmacSha1;
import com.quarira.transkey.util.TransKeyHttpConnection;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Instances keep per-call buffers and results in fields, so concurrent encrypt calls on one
 * instance would overwrite each other.
 */
public class TransKeyEncrypt {
	/**
	 * Codes left in lastError; 0 means the last encrypt succeeded or none has run since clear.
	 */
	public static final int ERR_MTKENCRYPT_NORMAL = 0;
	public static final int ERR_MTKENCRYPT_INVALIDPLAIN = -1;
	public static final int ERR_MTKENCRYPT_INVALIDENCODINGTYPE = -2;
	public static final int ERR_MTKENCRYPT_CREATESECURERANDOM = -3;
	public static final int ERR_MTKENCRYPT_ENCRYPT = -4;
	/**
	 * These values equal the position argument encrypt accepts: 1 returns bare hex, 2 returns HMAC
	 * plus hex, 3 returns HMAC plus padded hex.
	 */
	public final static int ENCODING_CIPHER = 1;
	public final static int ENCODING_CIPHER_EX = 2;
	public final static int ENCODING_CIPHER_EX_WITHPADDING = 3;
	/**
	 * Key code tables per keypad; a character's block stores its index in the matching table plus
	 * one.
	 */
	private static int[] qwertyLowerKeys = TransKeyActivity.keyCodesType5;
	private static int[] qwertyUpperKeys = TransKeyActivity.keyCodesType6;
	private static int[] symbolKeys = TransKeyActivity.keyCodesType9;
	public final static int QWERTY_LOWER_KEYPAD_TYPE = 5;
	public final static int QWERTY_UPPER_KEYPAD_TYPE = 6;
	public final static int SYMBOL_KEYPAD_TYPE = 9;
	private int lastError;
	private final String emptyString = "";
	/**
	 * Concatenated encrypted blocks, grown by 16 bytes per character, with blockCount counting
	 * them.
	 */
	private byte[] cipherBlocks = null;
	private int blockCount = 0;

	/**
	 * Scratch buffers reused across characters: the 14 random bytes are copied into plainBlock
	 * bytes 2 to 15.
	 */
	private byte[] randomBytes = new byte[14];
	private byte[] plainBlock = new byte[16];

	private String hexData;
	private String combinedResult;
	private String encryptedHex;

	public TransKeyEncrypt() {
		clear();
	}

	public int getLastError() {
		return this.lastError;
	}

	public String getVersion() {
		return "";
	}

	public void clear() {
		this.lastError = ERR_MTKENCRYPT_NORMAL;
		this.cipherBlocks = null;
		this.blockCount = 0;
		this.hexData = null;
		this.combinedResult = null;
		this.encryptedHex = null;
	}

	public String encrypt(char[] plainText, byte[] secureKey, int position) {
		clear();

		// A null or empty input sets lastError to -1 before any cipher is built.
		if ((plainText == null) || (plainText.length < 1)) {
			this.lastError = ERR_MTKENCRYPT_INVALIDPLAIN;
			return null;
		}
		TransKeyCipher cipher = new TransKeyCipher();
		cipher.setSecureKey(secureKey);
		for (char c : plainText) {
			// Block layout: [keypad type + 1][key index + 1][14 random bytes]
			int keypadType = keypadTypeOf(c);
			switch (keypadType) {
			case 5:
				this.plainBlock[0] = ((byte) (keypadType + 1));
				// indexOf returns 0 when the code is absent, so an unknown key gets the same byte
				// 1 as the table's first key.
				this.plainBlock[1] = ((byte) (indexOf(qwertyLowerKeys, TransKeyCipher.ENC_WORD(c)) + 1));
				break;
			case 6:
				this.plainBlock[0] = ((byte) (keypadType + 1));
				this.plainBlock[1] = ((byte) (indexOf(qwertyUpperKeys, TransKeyCipher.ENC_WORD(c)) + 1));
				break;
			case 9:
				this.plainBlock[0] = ((byte) (keypadType + 1));
				this.plainBlock[1] = ((byte) (indexOf(symbolKeys, TransKeyCipher.ENC_WORD(c)) + 1));
			}
			try {
				// If the named algorithm is unavailable, the handler falls back to a default
				// SecureRandom; any other failure sets -3 and aborts the whole call.
				SecureRandom random = SecureRandom
						.getInstance(RecycleUtils
								.decodeString(""));

				random.nextBytes(this.randomBytes);
				System.arraycopy(this.randomBytes, 0, this.plainBlock, 2,
						this.randomBytes.length);
			} catch (NoSuchAlgorithmException nsa) {
				SecureRandom random = new SecureRandom();
				byte[] data = new byte[14];
				random.nextBytes(data);
				System.arraycopy(data, 0, this.plainBlock, 2, data.length);
				nsa.printStackTrace();
			} catch (Exception e) {
				this.lastError = ERR_MTKENCRYPT_CREATESECURERANDOM;
				e.printStackTrace();
				return null;
			}

			this.randomBytes = new byte[14];

			// The space key has a fixed slot on the symbol keypad
			if (c == ' ') {
				this.plainBlock[0] = 6;
				this.plainBlock[1] = 37;
			}

			try {
				byte[] encryptedBlock = cipher.encryptData(this.plainBlock, 16);

				if (this.blockCount > 0) {
					// The new array is sized as 16 bytes per block, so encryptData must return
					// exactly 16 bytes; for a third character blockCount is 2, giving 48 bytes
					// with the old 32 copied first.
					byte[] tempBlocks = new byte[16 * (this.blockCount + 1)];
					System.arraycopy(this.cipherBlocks, 0, tempBlocks, 0,
							this.cipherBlocks.length);
					System.arraycopy(encryptedBlock, 0, tempBlocks,
							this.cipherBlocks.length, encryptedBlock.length);
					this.cipherBlocks = tempBlocks;
				} else {
					this.cipherBlocks = encryptedBlock;
				}
				this.blockCount += 1;
			} catch (Exception e) {
				this.lastError = ERR_MTKENCRYPT_ENCRYPT;
				e.printStackTrace();
				return null;
			}
		}

		// Resetting here means the padding blocks below carry zeros in bytes 0 and 1, and the next
		// call starts from a clean block.
		this.plainBlock = new byte[16];
		this.hexData = HexUtil.asHexString(this.cipherBlocks);
		this.encryptedHex = this.hexData;

		// The HMAC is taken over the lowercase hex text, and its hex is placed in front of the
		// bare hex to form combinedResult.
		byte[] encryptedHmac = HmacSha1.hmac(this.hexData.toLowerCase(),
				secureKey, 16);

		String hmacHex = TransKeyCipher.asHexString(encryptedHmac);
		this.combinedResult = new StringBuilder().insert(0, hmacHex).append(
				this.hexData).toString();

		// Pad the output with random blocks up to 32 blocks in total
		int padding = 32 - plainText.length;
		// For 3 characters padding is 29, so the tail holds 32 blocks in all; with 32 or more
		// characters the count is zero or negative and nothing is added.
		for (int i = 0; i < padding; i++) {
			try {
				SecureRandom random = SecureRandom
						.getInstance(TransKeyHttpConnection
								.decodeString(""));

				random.nextBytes(this.randomBytes);
				System.arraycopy(this.randomBytes, 0, this.plainBlock, 2,
						this.randomBytes.length);
			} catch (NoSuchAlgorithmException nsa) {
				SecureRandom random = new SecureRandom();
				byte[] data = new byte[14];
				random.nextBytes(data);
				System.arraycopy(data, 0, this.plainBlock, 2, data.length);
				nsa.printStackTrace();
			} catch (Exception e) {
				this.lastError = ERR_MTKENCRYPT_CREATESECURERANDOM;
				e.printStackTrace();
				return null;
			}

			this.randomBytes = new byte[14];

			byte[] encryptedBlock = cipher.encryptData(this.plainBlock, 16);
			String hex = bytesToHex(encryptedBlock);
			// Padding hex is appended after the real blocks, so the padded text begins with
			// hexData.
			this.encryptedHex = (this.encryptedHex + hex);
		}

		this.plainBlock = new byte[16];
		encryptedHmac = HmacSha1.hmac(this.encryptedHex.toLowerCase(),
				secureKey, 16);
		hmacHex = TransKeyCipher.asHexString(encryptedHmac);
		this.encryptedHex = new StringBuilder().insert(0, hmacHex).append(
				this.encryptedHex).toString();

		// All three outputs are built before position is checked; any value other than 1, 2 or 3
		// sets -2 and returns null.
		if (position == 1)
			return this.hexData;
		if (position == 2)
			return this.combinedResult;
		if (position == 3) {
			return this.encryptedHex;
		}
		this.lastError = ERR_MTKENCRYPT_INVALIDENCODINGTYPE;
		return null;
	}

	/**
	 * This overload passes an extra padding argument to encryptPayload, while the next one calls
	 * buildPayload without it.
	 */
	public static String encryptSecureKeyByRSA(String publicKey, String name, byte[] secureKey, byte[] paddingString) {
		return RsaPayloadEncoder.encryptPayload(publicKey, name, secureKey, paddingString);
	}

	public static String encryptSecureKeyByRSA(String publicKey, String name, byte[] secureKey) {
		return RsaPayloadEncoder.buildPayload(publicKey, name, secureKey);
	}
	
	public static String encryptSecureKeyByECC(String publicKey, String name, byte[] secureKey) {
		return KeyWrapper.encryptWithPublicKey(publicKey, name, secureKey);
	}

	/**
	 * Each byte contributes the last two characters of its masked hex text after a decoded prefix
	 * is placed in front; null or empty input returns null.
	 */
	private static String bytesToHex(byte[] array) {
		if ((array == null) || (array.length == 0)) {
			return null;
		}
		StringBuffer buffer = new StringBuffer(array.length * 2);

		for (int i = 0; i < array.length; i++) {
			String result = new StringBuilder().insert(0,
					RecycleUtils.decodeString("")).append(Integer.toHexString(0xFF & array[i]))
					.toString();
			buffer
					.append(result.substring(result.length() - 2));
		}
		return buffer.toString();
	}

	/**
	 * The character is matched against two decoded patterns in order, giving type 5 or 6, and
	 * anything matching neither counts as type 9.
	 */
	private int keypadTypeOf(char c) {
		String s = String.valueOf(c);
		if (s.matches(RecycleUtils.decodeString(""))) {
			return 5;
		}
		if (s.matches(TransKeyHttpConnection.decodeString(""))) {
			return 6;
		}

		return 9;
	}

	/**
	 * Linear search returning the first matching index, or 0 when the value is absent.
	 */
	private int indexOf(int[] array, int value) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return 0;
	}
}
