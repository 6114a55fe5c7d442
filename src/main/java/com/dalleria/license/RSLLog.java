package com.dalleria.license;

import android.util.Log;

/** Log switch of the licence checker; the certificate library sets it from its own flag. */
public class RSLLog {
	private static boolean FLAG = false;

	public static void setFLAG(boolean flag) {
		FLAG = flag;
	}

	public static void e(String tag, String msg) {
		if (FLAG) {
			Log.e(tag, msg);
		}
	}
}
