/*
 * Builds a device string from the SIM serial and device id, and maps a keyboard type and key index
 * to a label. getKeyLabel looks up a key code in one of TransKeyActivity's per-type tables. It
 * decodes that code to a character, then forms the label from the character class and the index.
 */
package com.quarira.transkey;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.quarira.transkey.sha.SSCrypto_SeedCBC;
import com.quarira.transkey.util.Dlog;
import com.quarira.transkey.util.SecureRandomHelper;

public class ITranskeyCommon {

	static String EMPTY = "";

	public static String getDeviceHash(Context context) {
		String hashedDeviceId = EMPTY;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Dlog.decodeString(""));

		String uuid = telephonyManager.getSimSerialNumber();

		String deviceId = telephonyManager.getDeviceId();

		// If either identifier is unavailable, returns EMPTY without building anything.
		if (uuid == null)
			return EMPTY;
		else if (deviceId == null)
			return EMPTY;
		else {
			// Each buffer is padded to at least 20 bytes, so the copy fits and SEEDXor can read 20
			// bytes. For example, a 15-character id fills bytes 0–14 and leaves bytes 15–19 zero.
			byte[] tempXor = new byte[20];
			byte[] uuidByte = new byte[(uuid.length() < 20) ? 20 : uuid
					.length()];
			byte[] deviceIdByte = new byte[(deviceId.length() < 20) ? 20
					: deviceId.length()];
			System.arraycopy(uuid.getBytes(), 0, uuidByte, 0, uuid.length());
			System.arraycopy(deviceId.getBytes(), 0, deviceIdByte, 0, deviceId
					.length());
			SSCrypto_SeedCBC.SEEDXor(tempXor, uuidByte, deviceIdByte, 20);
			hashedDeviceId = TransKeyCipher.asHexString(tempXor);
		}

		return hashedDeviceId;
	}

	static String[] labels = {SecureRandomHelper.decodeString(""), Dlog.decodeString(""), SecureRandomHelper.decodeString(""), Dlog.decodeString(""), SecureRandomHelper.decodeString("")};

	public static String getKeyLabel(int keyboardType, int keyIndex) {
		String keyLabel = EMPTY;

		// Index -4 returns a fixed label before any table access.
		if (keyIndex == -4) {
			return Dlog.decodeString("");
		}

		int code = 0;

		// A type other than 4–9 leaves code at 0, which is still decoded. An index outside the
		// chosen table throws ArrayIndexOutOfBoundsException.
		switch (keyboardType) {
		case 4:
			code = TransKeyActivity.keyCodesType4[keyIndex];
			break;
		case 5:
			code = TransKeyActivity.keyCodesType5[keyIndex];
			break;
		case 6:
			code = TransKeyActivity.keyCodesType6[keyIndex];
			break;
		case 7:
			code = TransKeyActivity.keyCodesType7[keyIndex];
			break;
		case 8:
			code = TransKeyActivity.keyCodesType8[keyIndex];
			break;
		case 9:
			code = TransKeyActivity.keyCodesType9[keyIndex];
			break;
		}

		char c = (char) TransKeyCipher.DEC_WORD(code);

		// A letter's label uses its alphabet position, e.g. 'c' minus 97 gives 2 and 'B' minus 65
		// gives 1. A digit's label uses keyIndex instead of the digit's value.
		if (Character.isLowerCase(c)) {
			c -= 97;
			keyLabel = labels[0] + (int) c;
		} else if (Character.isUpperCase(c)) {
			c -= 65;
			keyLabel = labels[1] + (int) c;
		} else if (Character.isDigit(c)) {
			keyLabel = labels[2] + keyIndex;
		} else if (Character.isSpace(c)) {
			keyLabel = SecureRandomHelper.decodeString("");
		} else {
			// Other characters at index 10–20 keep the index with labels[2]. At 21 and up the
			// index drops by 11, e.g. 25 becomes 14, and labels[3] is used.
			if(keyIndex >= 10 && keyIndex < 21) {
				keyLabel = labels[2] + keyIndex;
			} else {
				if(keyIndex >= 21) 
					keyIndex = keyIndex - 11;
				keyLabel = labels[3] + keyIndex;	
			}
		}
		return keyLabel;
	}
}
