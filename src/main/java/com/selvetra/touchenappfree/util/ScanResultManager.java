package com.selvetra.touchenappfree.util;

/**
 * The last scan's status and result code (1-4, VaccineAuthenticator.VACCINE_*), kept for
 * AF_VaccineActivity.checkStatus, which reads them once and clears them.
 */
public final class ScanResultManager {
    private static ScanResultManager instance;

    int scanResult = -1;
    String scanStatus;

    public static synchronized ScanResultManager getInstance() {
        if (instance == null) {
            instance = new ScanResultManager();
        }
        return instance;
    }

    public static synchronized void clear() {
        instance = null;
    }

    public int getScanResult() {
        return scanResult;
    }

    public String getScanStatus() {
        return scanStatus;
    }
}
