/*
 * Dialog button handler that only finishes the web start activity, with no callback or cleanup
 * first.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class WebStartExitListener implements DialogInterface.OnClickListener {
    final AF_WebStart_Activity webStartActivity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.webStartActivity.finish();
    }

    WebStartExitListener(AF_WebStart_Activity activity) {
        this.webStartActivity = activity;
    }
}
