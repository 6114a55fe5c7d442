/*
 * Dialog button handler for the web-start screen. After 1.5 seconds it posts message -3 when the
 * site's USIM event equals a fixed decoded value, and message 5 otherwise, including when no event
 * is set.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

import com.selvetra.touchenappfree.util.AF_Sign;

class WebStartDialogListener implements DialogInterface.OnClickListener{
    final AF_WebStart_Activity activity;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(activity.site.getUsimEvent()!=null && activity.site.getUsimEvent().equals(AF_Sign.decode("")))
        {
            activity.handler.sendMessageDelayed(activity.handler.obtainMessage(-3), 1500L);
        }
        else
            activity.handler.sendMessageDelayed(activity.handler.obtainMessage(5), 1500L);        
    }
    WebStartDialogListener(AF_WebStart_Activity activity) {
        this.activity = activity;
    }
}
