/*
 * Reads device identifiers from Android system services and gives each as is or as a salted
 * SHA-256 hex string. Every public getter passes a lambda to read, which turns a failure into a
 * KSDException naming the item, then hands the value to result, which rejects empty values and
 * does the hashing.
 */
package com.dalleria.ksdevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalleria.crypto.KSHex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Device values read from TelephonyManager, WifiManager and Settings.Secure. With hashed set, a
 * value is given as the hex SHA-256 of the value followed by the salt passed at construction.
 */
@SuppressLint({ "MissingPermission", "HardwareIds" })
public class KSDevice {
	private final Context context;
	private final String salt;

	public KSDevice(Context context, String salt) {
		this.context = context;
		// A null salt becomes the empty string, so hashing then covers the value alone.
		this.salt = salt == null ? "" : salt;
	}

	private String result(String value, boolean hashed, String what) throws KSDException {
		// Null and empty values fail the same way, hashed or not.
		if (value == null || value.length() == 0)
			throw new KSDException(what + " is not available");
		if (!hashed)
			return value;
		try {
			// For value "123" and salt "s" the digest covers the UTF-8 bytes of "123s", given as
			// 64 lowercase hex characters.
			return KSHex.encodeLower(MessageDigest.getInstance("SHA-256").digest((value + salt).getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new KSDException(e.getMessage());
		}
	}

	private TelephonyManager telephony() throws KSDException {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null)
			throw new KSDException("no telephony service");
		return tm;
	}

	private interface Reader {
		String read() throws Exception;
	}

	private String read(Reader reader, boolean hashed, String what) throws KSDException {
		String value;
		try {
			value = reader.read();
		} catch (KSDException e) {
			throw e;
		} catch (Exception e) {
			// Anything else, such as a SecurityException for a missing permission, is wrapped with
			// the item's name in front.
			throw new KSDException(what + ": " + e.getMessage());
		}
		return result(value, hashed, what);
	}

	public String getPhoneNo(boolean hashed) throws KSDException {
		// Each getter looks the service up anew; none caches a value.
		return read(() -> telephony().getLine1Number(), hashed, "phone number");
	}

	public String getSimSerialNo(boolean hashed) throws KSDException {
		return read(() -> telephony().getSimSerialNumber(), hashed, "SIM serial");
	}

	public String getIMSI(boolean hashed) throws KSDException {
		return read(() -> telephony().getSubscriberId(), hashed, "IMSI");
	}

	public String getIMEI(boolean hashed) throws KSDException {
		return read(() -> telephony().getImei(), hashed, "IMEI");
	}

	public String getSerialNo(boolean hashed) throws KSDException {
		return read(() -> Build.getSerial(), hashed, "serial number");
	}

	public String getWifiMac(boolean hashed) throws KSDException {
		return read(() -> ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getMacAddress(), hashed, "Wi-Fi MAC");
	}

	public String getAndroidId(boolean hashed) throws KSDException {
		return read(() -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), hashed, "ANDROID_ID");
	}
}
