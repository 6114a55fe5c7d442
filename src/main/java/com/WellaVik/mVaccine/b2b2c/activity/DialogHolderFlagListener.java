/*
 * Dialog button handler that closes the dialog and raises runScanFlag on the DialogHolder's
 * activity, leaving the activity open.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class DialogHolderFlagListener implements DialogInterface.OnClickListener {
    final DialogHolder dialogHolder;

    DialogHolderFlagListener(DialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.dialogHolder.activity.runScanFlag = true;
    }
}
