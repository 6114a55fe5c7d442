/*
 * Click handler that forwards any click on its view to scan_full on the MainActivity given at
 * construction.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

final class ScanFullListener implements View.OnClickListener {
    public final MainActivity activity;

    public ScanFullListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.scan_full();
    }
}
