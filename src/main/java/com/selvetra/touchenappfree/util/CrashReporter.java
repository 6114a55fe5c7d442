/*
 * Turns on Firebase Crashlytics data collection when enableCrashReporting is called, catching and
 * ignoring a NullPointerException raised while doing so, and passes text through xorDecode
 * unchanged.
 */
package com.selvetra.touchenappfree.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selvetra.touchenappfree.model.AFSite;

public class CrashReporter {
    private static final boolean crashEnabled = true;

    public static void enableCrashReporting() {
        try {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        } catch (NullPointerException ignored) {}
    }

    public static void applyFlag(boolean flag) {

    }

    public static void applyMessage(String code) {

    }

    public static void applySite(AFSite site) {

    }

    public static void logEvent(String event) {

    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String xorDecode(String text) {
        return text;
    }
}
