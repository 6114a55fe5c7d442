/*
 * Builds the explicit Intent that launches TransKeyActivity, putting the caller's input type,
 * security type, signature source, start text, string source, text and range ints into extras next
 * to fixed boolean, zero and empty-array settings. Every extra key and some string values pass
 * through AFConf.decodeString or StringTable.decode. Intent extras are read back by key with a
 * typed getter, so each value's type here (int, boolean, String, byte array) must match what the
 * receiving activity expects.
 */
package com.selvetra.touchenappfree.util;

import android.content.Context;
import android.content.Intent;

import com.selvetra.touchenappfree.StringTable;
import com.selvetra.touchenappfree.model.AFConf;
import com.quarira.transkey.TransKeyActivity;

public class TransKeyIntentBuilder {

	Context context = null;
	
	public TransKeyIntentBuilder(Context _c) {
		this.context = _c;
	}

	public Intent buildTransKeyIntent(final int input_type,
			final int secure_type, final String signatureFrom,
			final String securStart, final int string_from, final String string,
			final int transKeyFrom, final int transKeyTo) {
		// The intent is only built here; the caller decides how to start it.
		final Intent intentTransKey = new Intent(context, TransKeyActivity.class);

		// 각종 셋팅값 설정
		intentTransKey.putExtra(AFConf.decodeString(""),input_type);
		intentTransKey.putExtra(StringTable.decode(""), secure_type);
		intentTransKey.putExtra(AFConf.decodeString(""), signatureFrom);
		intentTransKey.putExtra(StringTable.decode(""), false);
		intentTransKey.putExtra(AFConf.decodeString(""), string_from);
		intentTransKey.putExtra(StringTable.decode(""), true);
		intentTransKey.putExtra(AFConf.decodeString(""), string);

		// This int 0, the empty byte array and the later 0 are fixed settings, not taken from the
		// parameters.
		intentTransKey.putExtra(StringTable.decode(""),
				0);
		intentTransKey.putExtra(AFConf.decodeString(""), new byte[] {});
		intentTransKey.putExtra(StringTable.decode(""), securStart);
		intentTransKey.putExtra(AFConf.decodeString(""), 0);
		intentTransKey.putExtra(StringTable.decode(""), true);
		// transKeyTo is placed among the fixed settings, while transKeyFrom is added further down;
		// both are passed as plain ints.
		intentTransKey.putExtra(AFConf.decodeString(""), transKeyTo);
		intentTransKey.putExtra(StringTable.decode(""), false);
		intentTransKey.putExtra(AFConf.decodeString(""), StringTable.decode(""));

		intentTransKey.putExtra(AFConf.decodeString(""),transKeyFrom);
		intentTransKey.putExtra(StringTable.decode(""), true);
		intentTransKey.putExtra(AFConf.decodeString(""), true);
		intentTransKey.putExtra(StringTable.decode(""), true);
		intentTransKey.putExtra(AFConf.decodeString(""), true);
		intentTransKey.putExtra(StringTable.decode(""), AFConf.decodeString(""));
		intentTransKey.putExtra(StringTable.decode(""), AFConf.decodeString(""));

		return intentTransKey;
	}

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decryptString(String text) {
        return text;
    }
}
