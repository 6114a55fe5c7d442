// Stand-in for the outside scan engine's entry class (com.solrelia.smartmedic). init loads the
// signature list (SignatureList) in place of the engine's native library.
package com.solrelia.smartmedic;

import android.content.Context;

import com.solrelia.smartmedic.core.SignatureList;
import com.solrelia.smartmedic.core.SmartMedicJni;

import java.io.File;
import java.io.IOException;

public final class SmartMedic {
    public static boolean enabled = true;
    public static boolean C = true;
    public static boolean vsoMode;

    /** Loads the signature list; a list that can't be read throws and leaves the engine unloaded. */
    public static void init(Context context) throws IOException {
        SignatureList.load(context);
        SmartMedicJni.loaded = true;
    }

    /** The engine keeps its data in its own folder, not in the app's library folder. */
    public static boolean useLibraryDir(Context context) {
        return false;
    }

    public static boolean usesLibraryFile(Context context) {
        return useLibraryDir(context);
    }

    public static boolean anyValidIdentifierName_4(Context context) {
        return useLibraryDir(context);
    }

    /** Whether the engine's "disabled" marker file is in its data folder. */
    public static boolean isInstalled(Context context) {
        return new File(SignatureList.dataDir(context), "disabled").exists();
    }

    public static boolean isEngineDisabled(Context context) {
        return isInstalled(context);
    }

    public static boolean C_2(Context context) {
        return isInstalled(context);
    }

    public static boolean checkDataFile(Context context) {
        return isInstalled(context);
    }
}
