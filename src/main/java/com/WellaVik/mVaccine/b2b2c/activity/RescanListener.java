/*
 * Dialog button handler that dismisses the dialog and restarts the scan on the activity held by
 * the DialogHolder, passing true to restartScan.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class RescanListener implements DialogInterface.OnClickListener {
    public final DialogHolder holder;

    public RescanListener(DialogHolder scanActivityHolder) {
        this.holder = scanActivityHolder;
    }

    // 클릭 이벤트
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ScanActivity.restartScan(holder.activity, true);
    }
}
