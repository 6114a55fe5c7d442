/*
 * Dialog button handler that finishes AF_WebStartInit_Activity and does nothing else, such as
 * starting another screen.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class WebStartFinishListener implements DialogInterface.OnClickListener {
    final AF_WebStartInit_Activity webStartInitActivity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.webStartInitActivity.finish();
    }

    WebStartFinishListener(AF_WebStartInit_Activity activity) {
        this.webStartInitActivity = activity;
    }
}
