// Stand-in for the outside scan engine's native bridge (com.solrelia.smartmedic.core): the flags
// the module reads and sets. No native library is loaded; SmartMedic.init sets loaded.
package com.solrelia.smartmedic.core;

import java.util.List;

public final class SmartMedicJni {
    public static boolean loaded;
    /** Non-zero: the rooting check also looks for su manager apps' files. */
    public static int checkSUFile;
    public static int rooting_DelayExit;

    public interface ApkInfoCallback {
        void onApkInfo(List list);
    }
}
