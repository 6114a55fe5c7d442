// Stand-in for the outside scan engine's status helpers (com.solrelia.smartmedic.core).
package com.solrelia.smartmedic.core;

import android.content.Context;

public final class Util {
    /** The engine is ready once SmartMedic.init has loaded its signature list. */
    public static boolean isInstalled(Context context, boolean check) {
        return SmartMedicJni.loaded;
    }

    public static boolean checkEngine(Context context, boolean check) {
        return isInstalled(context, check);
    }

    public static boolean checkEnvironment(Context context, boolean check) {
        return isInstalled(context, check);
    }

    public static boolean isEngineReady(Context context, boolean check) {
        return isInstalled(context, check);
    }

    /** The loaded signature list's version (its file time), or "" when none is loaded. */
    public static String versionString() {
        long version = SignatureList.version();
        return version == 0 ? "" : String.valueOf(version);
    }

    public static String getEngineStatus() {
        return versionString();
    }

    public static String getStatus() {
        return versionString();
    }
}
