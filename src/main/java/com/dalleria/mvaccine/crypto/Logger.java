package com.dalleria.mvaccine.crypto;

import android.util.Log;

/**
 * Debug log of the crypto set: a message alone, or a tag and a message.
 */
public final class Logger {
    private static final String TAG = "mvaccine.crypto";

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag.isEmpty() ? TAG : tag, String.valueOf(message));
    }
}
