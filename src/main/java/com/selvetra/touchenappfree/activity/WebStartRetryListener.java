/*
 * Dialog button handler that posts message 5 to the web start activity's handler after a 1500 ms
 * delay, without closing the activity.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class WebStartRetryListener implements DialogInterface.OnClickListener {
    final AF_WebStart_Activity webStartActivity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.webStartActivity.handler.sendMessageDelayed(this.webStartActivity.handler.obtainMessage(5), 1500);
    }

    WebStartRetryListener(AF_WebStart_Activity activity) {
        this.webStartActivity = activity;
    }
}
