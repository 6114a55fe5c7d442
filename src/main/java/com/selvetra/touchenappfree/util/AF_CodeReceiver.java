/*
 * Logs an error message for three result codes carried in an int extra of a received broadcast;
 * codes other than 1000, 1010 and 1100, including the default 0 for a missing extra, are ignored.
 */
package com.selvetra.touchenappfree.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AF_CodeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getIntExtra(AutoSignStore.xorDecode(""), 0)) {
		case 1000:
			Log.e(SiteInitializer.decodeString(""), AutoSignStore.xorDecode(""));
			break;
		case 1010:
			Log.e(SiteInitializer.decodeString(""), AutoSignStore.xorDecode(""));
			break;
		case 1100:
			Log.e(SiteInitializer.decodeString(""), AutoSignStore.xorDecode(""));
			break;

		}
	}

}
