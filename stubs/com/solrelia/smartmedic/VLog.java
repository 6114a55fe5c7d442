// Stand-in for the outside scan engine's logger (com.solrelia.smartmedic): writes to the Android log
// when the engine's debug flag is on.
package com.solrelia.smartmedic;

import android.util.Log;

import com.solrelia.smartmedic.core.Constants;

public final class VLog {
    public static void log(String tag, String msg) {
        if (Constants.debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void anyValidIdentifierName(String tag, String msg) {
        log(tag, msg);
    }
}
