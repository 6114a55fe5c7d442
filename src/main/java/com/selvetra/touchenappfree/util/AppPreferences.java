/*
 * Stores and reads app flags and values in one private SharedPreferences file, which each call
 * opens again through the application context. The setters write through an editor with apply(),
 * so the value is in memory at once and reaches disk in the background. The getters return the
 * caller's default when the key is absent or reading throws. The named flag methods wrap the
 * boolean pair, each with a fixed key and default.
 */
package com.selvetra.touchenappfree.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.selvetra.touchenappfree.BaseApplication;

public class AppPreferences {

    /**
     * Every method uses this one file name, so all keys share one namespace, and renaming it would
     * leave earlier saved values unread.
     */
    private static final String PREFS_NAME = "Application Name";
    /**
     * These keys are package-private; changing a key string leaves the value saved under the old
     * key unread.
     */
    static final String KEY_SAW_COPY_ACTIVITY = "isSawCopyActivity";
    static final String KEY_FIRST_EXECUTE = "isFirstExecute";
    static final String KEY_EXT_TO_INT_CERT_COPIED = "isExtToIntCertCopied";

    public static void setBooleanPref(String key, boolean value) {
        SharedPreferences prefs = BaseApplication.getContext()
                .getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        Editor prefsEd = prefs.edit();
        prefsEd.putBoolean(key, value);
        prefsEd.apply();
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        SharedPreferences prefs = BaseApplication.getContext()
                .getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        try {
            // getBoolean throws ClassCastException when the key holds another type, and the catch
            // turns that into the default.
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static void setIntPref(String key, int value) {
        SharedPreferences prefs = BaseApplication.getContext()
                .getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        Editor prefsEd = prefs.edit();
        prefsEd.putInt(key, value);
        prefsEd.apply();
    }

    public static int getIntPref(String key, int defaultValue) {
        SharedPreferences prefs = BaseApplication.getContext()
                .getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        try {
            return prefs.getInt(key, defaultValue);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static void setStringPref(String key, String value) {
        SharedPreferences prefs = BaseApplication.getContext()
                .getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        Editor prefsEd = prefs.edit();
        prefsEd.putString(key, value);
        prefsEd.apply();
    }

    public static String getStringPref(String key, String defaultValue) {
        SharedPreferences prefs = BaseApplication.getContext()
                .getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        try {
            return prefs.getString(key, defaultValue);
        } catch (Exception ex) {
            return defaultValue;
        }

    }

    public static void setFirstExecute(boolean firstExecute) {
        setBooleanPref(KEY_FIRST_EXECUTE, firstExecute);
    }

    public static boolean isSawCopyActivity() {
        return getBooleanPref(KEY_SAW_COPY_ACTIVITY, false);
    }

    public static void setSawCopyActivity(boolean isSawCopyActivity) {
        setBooleanPref(KEY_SAW_COPY_ACTIVITY, isSawCopyActivity);
    }

    public static boolean isFirstExecute() {
        // The default is true, so a fresh install with no saved value counts as a first run until
        // setFirstExecute(false) is stored.
        return getBooleanPref(KEY_FIRST_EXECUTE, true);
    }

    public static boolean isExtToIntCertCopied() {
        return getBooleanPref(KEY_EXT_TO_INT_CERT_COPIED, false);
    }

    public static void setExtToIntCertCopied(boolean extToIntCertCopied) {
        setBooleanPref(KEY_EXT_TO_INT_CERT_COPIED, extToIntCertCopied);
    }
}
