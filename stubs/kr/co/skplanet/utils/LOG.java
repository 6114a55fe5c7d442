/*
 * Stand-in for the SE SDK's log helper (kr.co.skplanet.utils, not served by any registry): writes
 * to the Android log.
 */
package kr.co.skplanet.utils;

import android.util.Log;

public class LOG {
	private static final String TAG = "SEM";

	public static void error(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
