/*
 * Makes a view click behave like the system back key by forwarding it to the owning
 * BackgroundScanActivity's onBackPressed.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener {
    public final BackgroundScanActivity activity;

    public BackButtonClickListener(BackgroundScanActivity backgroundScanActivity) {
        this.activity = backgroundScanActivity;
    }

    public void onClick(View view) {
        activity.onBackPressed();
    }

}
