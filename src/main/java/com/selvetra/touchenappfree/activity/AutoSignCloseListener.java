/*
 * Dialog button handler that closes the auto-sign screen whichever button was pressed, by
 * finishing the activity passed to its constructor.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class AutoSignCloseListener implements DialogInterface.OnClickListener{
    final AF_AutoSign_Activity activity;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
    AutoSignCloseListener(AF_AutoSign_Activity activity) {
        this.activity = activity;
    }
}
