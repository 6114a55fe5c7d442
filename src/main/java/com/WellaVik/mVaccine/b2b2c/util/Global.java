/*
 * Holds process-wide settings and constants. These include static flags such as bShowToast,
 * bShowWarning and checkRootProcess that other code can read or change, integer message codes,
 * notification and message ids, and a shared bottom-banner list. ToastMessage turns a message code
 * into a short toast and follows the two toast flags.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public final class Global {

    public static boolean debug = false;
    public static final String DALLERIA = "";
    public static final int VERSION_MVC_B2B2C = 391;
    public static final String MVACCINE_NOTICE = "";
    public static final int MVACCINE_SHOW_LICENSE = 12;
    public static final int MVACCINE_CONFIG_NOT_SET = 5;
    public static final int MVACCINE_LATEST_ENGINE = 9;
    public static final int MVACCINE_CHECK_RT = 15;
    public static final int MVACCINE_NETWORK_FAIL = 14;
    public static final int MVACCINE_LATEST_PATTERN = 13;

    public static boolean bShowToast = true;
    public static boolean bShowWarning = true;

    /**
     * Unlike the boolean flags, these two are ints that start at -1.
     */
    public static int bShowAbout = -1;
    public static int bBackgroundScan = -1;

    public static boolean bDualEngine = false;

    public static boolean checkRootProcess = true;
    public static boolean useBroadcast = true;
    public static final int HEADUP_ROOTING_NOTI_ID = 481747582;

    /**
     * In decimal these are 12345 and 123456.
     */
    public static final int MESSAGE_ID = 0x3039;
    public static final int MESSAGE_ID1 = 0x1E240;

    public static final int REALTIME_SCAN_NOTI_ID = 13233;

    // Bottom 배너 관련
    public static ArrayList mainBtmBanners = new ArrayList();

    public static void  ToastMessage(final Context context, int type) {
        // When bShowToast is false, nothing is shown for any code, including codes that have no
        // warning check.
        if(!bShowToast) return ;

        // Only the network-failure code 14 and the config-not-set code 5 also need bShowWarning.
        // With bShowWarning false, code 14 shows nothing while code 15 still shows its toast.
        // Codes not listed here, such as 0, fall to default and show nothing.
        switch(type) {
        case MVACCINE_NETWORK_FAIL:
            if(bShowWarning) Toast.makeText(context, AppInfoHolder.decode(""), Toast.LENGTH_SHORT).show();
            break;
        case MVACCINE_CHECK_RT:
            Toast.makeText(context, ToastStrings.decode(""), Toast.LENGTH_SHORT).show();
            break;
        case MVACCINE_LATEST_ENGINE:
            Toast.makeText(context, ToastStrings.decode(""), Toast.LENGTH_SHORT).show();
            break;
        case MVACCINE_LATEST_PATTERN:
            Toast.makeText(context, ToastStrings.decode(""), Toast.LENGTH_SHORT).show();
            break;
        case MVACCINE_CONFIG_NOT_SET:
            if(bShowWarning) Toast.makeText(context, AppInfoHolder.decode(""), Toast.LENGTH_SHORT).show();
            break;
        case MVACCINE_SHOW_LICENSE:
            Toast.makeText(context, AppInfoHolder.decode(""), Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

}
