/*
 * Click handler that forwards any click on its view to getVersion on the MainActivity given at
 * construction.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

final class VersionListener implements View.OnClickListener {
    public final MainActivity activity;

    public VersionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getVersion();
    }
}
