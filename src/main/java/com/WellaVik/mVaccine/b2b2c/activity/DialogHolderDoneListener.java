/*
 * Dialog button handler that closes the dialog and finishes the activity held by DialogHolder with
 * result code 1210.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class DialogHolderDoneListener implements DialogInterface.OnClickListener {
    final DialogHolder dialogHolder;

    DialogHolderDoneListener(DialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The activity is reached through the holder at click time, so the holder must still
        // reference it.
        this.dialogHolder.activity.setResult(1210);
        this.dialogHolder.activity.finish();
    }
}
