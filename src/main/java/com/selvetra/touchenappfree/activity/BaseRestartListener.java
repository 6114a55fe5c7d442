/*
 * Dialog button handler that restarts the flow at AF_WebStartInit_Activity and closes the current
 * activity.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;
import android.content.Intent;

class BaseRestartListener implements DialogInterface.OnClickListener {
    final BaseActivity baseActivity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // NEW_TASK with CLEAR_TASK removes every activity in the old task, so the start screen is
        // the only one left.
        this.baseActivity.startActivity(new Intent(this.baseActivity.getApplicationContext(), AF_WebStartInit_Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        this.baseActivity.finish();
    }

    BaseRestartListener(BaseActivity activity) {
        this.baseActivity = activity;
    }
}
