/*
 * Static accessors over one SharedPreferences file, opened through the application instance on
 * every call. Typed put and get pairs back three named flags: first launch, whether the copy
 * screen was seen, and whether certificates were copied. Each getter returns the caller's default
 * if reading throws.
 */
package com.selvetra.touchenappfree.util;

import android.content.SharedPreferences;

import com.selvetra.touchenappfree.BaseApplication;

public class AppPrefs {

	private static final String prefsName = "Application Name";
	
	static final String firstExecuteKey = "isFirstExecute";
	static final String sawCopyActivityKey = "isSawCopyActivity";
	static final String extToIntCertCopiedKey = "isExtToIntCertCopied";
	
	public static void putString(String key, String value) {
		// Mode 0 is MODE_PRIVATE, so only this app can open the file.
		SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		// apply returns before the disk write finishes, but later reads in this process already
		// see the new value.
		edit.apply();
	}

	public static String getString(String key, String defValue) {
		SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences(prefsName, 0);
		try {
			// A key stored under another type makes the getter throw ClassCastException, which is
			// turned into the default here.
			return prefs.getString(key, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}
	
	public static void putBoolean(String key, boolean value) {
		SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences(prefsName, 0);
		try {
			return prefs.getBoolean(key, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}

	public static void putInt(String key, int value) {
		SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(key, value);
		edit.apply();
	}

	public static int getInt(String key, int defValue) {
		SharedPreferences prefs = BaseApplication.getInstance().getSharedPreferences(prefsName, 0);
		try {
			return prefs.getInt(key, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}

	public static void setFirstExecute(boolean b) {
		putBoolean(firstExecuteKey, b);
	}

	public static void setExtToIntCertCopied(boolean b) {
		putBoolean(extToIntCertCopiedKey, b);
	}

	/**
	 * Defaults to true, so a fresh install counts as the first run until setFirstExecute(false) is
	 * stored.
	 */
	public static boolean isFirstExecute() {
		return getBoolean(firstExecuteKey, true);
	}
	
	public static void setSawCopyActivity(boolean b) {
		putBoolean(sawCopyActivityKey, b);
	}
	
	/**
	 * Defaults to false until setSawCopyActivity(true) is stored.
	 */
	public static boolean isSawCopyActivity() {
		return getBoolean(sawCopyActivityKey, false);
	}

	/**
	 * Defaults to false until setExtToIntCertCopied(true) is stored.
	 */
	public static boolean isExtToIntCertCopied() {
		return getBoolean(extToIntCertCopiedKey, false);
	}

}
