/*
 * Stand-in for the SE SDK's phone helper (kr.co.skplanet.utils, not served by any registry): the
 * device's own number (MDN) from the telephony service.
 */
package kr.co.skplanet.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

public class Telephone {
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getMdn(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? null : tm.getLine1Number();
	}
}
