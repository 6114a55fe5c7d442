/*
 * View click handler that marks the holder's activity as having shown its dialog, then dismisses
 * activeDialog and clears the reference.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class DialogHolderHideListener implements View.OnClickListener {
    final DialogHolder dialogHolder;

    DialogHolderHideListener(DialogHolder dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick(View v) {
        this.dialogHolder.activity.dialogShown = true;
        // activeDialog must be non-null here, because dismiss is called on it without a check; a
        // second click after it is cleared would fail.
        this.dialogHolder.activity.activeDialog.dismiss();
        this.dialogHolder.activity.activeDialog = null;
    }
}
