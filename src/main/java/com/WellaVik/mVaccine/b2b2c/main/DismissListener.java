/*
 * Dialog button handler that closes its dialog whichever button was pressed; the held activity is
 * never consulted.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public DismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        di.dismiss();
    }
}
