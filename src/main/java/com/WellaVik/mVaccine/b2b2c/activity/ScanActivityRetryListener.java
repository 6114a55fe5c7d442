/*
 * Dialog button handler that closes ScanActivity's cancel dialog, clears its stop and cancel
 * requests, and starts a fresh ScanActivityWorkerThread.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanActivityRetryListener implements DialogInterface.OnClickListener {
    final ScanActivity scanActivity;

    ScanActivityRetryListener(ScanActivity scanActivity) {
        this.scanActivity = scanActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.scanActivity.cancelDialog.dismiss();
        // Both flags are reset before the thread starts, so the new scan does not see the earlier
        // requests.
        this.scanActivity.stopRequested = false;
        this.scanActivity.cancelRequested = false;
        new ScanActivityWorkerThread(this.scanActivity).start();
    }
}
