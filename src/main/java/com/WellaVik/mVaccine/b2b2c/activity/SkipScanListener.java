/*
 * Dialog button handler that dismisses the dialog, sets result code 1210 on the DialogHolder's
 * activity and closes the scan through ScanActivity.closeScan. It differs from CancelScanListener
 * only in that code.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class SkipScanListener implements DialogInterface.OnClickListener {
    public final DialogHolder holder;

    public SkipScanListener(DialogHolder scanActivityHolder) {
        this.holder = scanActivityHolder;
    }

    // 클릭 이벤트
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        holder.activity.setResult(1210);
        ScanActivity.closeScan(holder.activity, 1);
    }
}
