/*
 * Dialog button handler that finishes AF_WebStartInit_Activity, whichever button was pressed.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class WebStartInitDialogListener implements DialogInterface.OnClickListener {
    WebStartInitDialogListener(AF_WebStartInit_Activity activity) {
        this.activity = activity;
    }

    final AF_WebStartInit_Activity activity;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
