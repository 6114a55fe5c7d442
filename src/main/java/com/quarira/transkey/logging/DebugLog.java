/*
 * Static logging wrappers over android.util.Log that do nothing unless Global.debug is true. Each
 * level formats the message into a "%s" slot between a prefix and suffix produced at run time by
 * r.I_8 and Hmac.decodeXor; warn takes them in reverse order.
 */
package com.quarira.transkey.logging;

import android.util.Log;

import com.me.zhanghai.android.patternlock.r;
import com.quarira.transkey.Global;
import com.quarira.transkey.crypto.Hmac;

public class DebugLog {
	
	private static final DebugLog INSTANCE = new DebugLog();

	public static void debugWithThrowable(String tag, String message, Throwable throwable) {
		if (Global.debug) {
			final String errorString = Log.getStackTraceString(throwable);
			// The throwable's stack trace text is appended to the message between run-time
			// produced separators before the single formatted log call.
			message += Hmac.decodeXor("") + errorString + r.I_8("");
			// Passing the message as the argument of %s rather than as the format keeps any % in
			// it from being read as a format specifier.
			Log.d(tag, nullToEmpty(String.format(r.I_8("") + "%s", message)));
		}
	}

	public static void info(String tag, String message) {
		if (Global.debug) {
			Log.i(tag, nullToEmpty(String.format(r.I_8("") + "%s" + Hmac.decodeXor(""), message)));
		}
	}

	public static void debug(String tag, String message) {
		if (Global.debug)
			Log.d(tag, nullToEmpty(String.format(r.I_8("") + "%s" + Hmac.decodeXor(""), message)));
	}

	public static void error(String tag, String message) {
		if (Global.debug) {
			Log.e(tag, nullToEmpty(String.format(r.I_8("") + "%s" + Hmac.decodeXor(""), message)));
		}
	}

	public static void verbose(String tag, String message) {
		if (Global.debug) {
			Log.v(tag, nullToEmpty(String.format(r.I_8("") + "%s" + Hmac.decodeXor(""), message)));
		}
	}

	public static void warn(String tag, String message) {
		if (Global.debug) {
			Log.w(tag, nullToEmpty(String.format(Hmac.decodeXor("") + "%s" + r.I_8(""), message)));
		}
	}
	
	
	private static String nullToEmpty(String string) {
		if (string == null) {
			return "";
		} else {
			return string;
		}
	}

}
