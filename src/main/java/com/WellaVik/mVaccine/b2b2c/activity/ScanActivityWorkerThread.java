/*
 * Background thread that runs ScanActivity's scanner.startScan off the calling thread and, in
 * debug builds, logs a decoded message afterward.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;

final class ScanActivityWorkerThread extends Thread {
    final ScanActivity scanActivity;

    ScanActivityWorkerThread(ScanActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public final void run() {
        // With no scanner, the thread ends at once without scanning or logging.
        if (this.scanActivity.scanner != null) {
            this.scanActivity.scanner.startScan();
            if (Global.debug) {
                // This is logged only after startScan returns, and only when Global.debug is set.
                Log.d(ScanActivity.logTag, RootCheckThread.decode(""));
            }
        }
    }
}
