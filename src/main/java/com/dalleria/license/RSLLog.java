/*
 * Licence-checker debug logging: log writes to Logcat only after setFLAG(true) turns the static
 * switch on.
 */
package com.dalleria.license;

import android.util.Log;

/** The licence checker's log switch. */
public class RSLLog {
	private static boolean FLAG = false;

	public static void setFLAG(boolean flag) {
		FLAG = flag;
	}

	static void log(String msg) {
		if (FLAG) {
			Log.d("RSLicense", msg);
		}
	}
}
