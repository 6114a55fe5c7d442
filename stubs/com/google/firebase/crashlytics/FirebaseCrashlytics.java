// Stand-in for Firebase Crashlytics (a crash-report service, not rebuilt): collects nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
