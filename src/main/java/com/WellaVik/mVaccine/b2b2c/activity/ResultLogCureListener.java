/*
 * View click handler that forwards each click to ResultLogActivity.cureApp, with no checks of its
 * own.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

final class ResultLogCureListener implements View.OnClickListener {
    final ResultLogActivity activity;

    ResultLogCureListener(ResultLogActivity resultLogActivity) {
        this.activity = resultLogActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.cureApp();
    }
}
