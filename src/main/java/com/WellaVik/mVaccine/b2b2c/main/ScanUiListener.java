/*
 * Click handler that forwards any click on its view to scan_ui on the MainActivity given at
 * construction.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

final class ScanUiListener implements View.OnClickListener {
    public final MainActivity activity;

    public ScanUiListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.scan_ui();
    }
}
