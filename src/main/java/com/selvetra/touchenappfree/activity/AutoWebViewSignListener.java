/*
 * Click handler on the auto web view that opens the auto-sign activity and finishes the current
 * one, so the two screens swap rather than stack.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.view.View;

class AutoWebViewSignListener implements View.OnClickListener{
    final AF_AutoWebView_Activity activity;
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AF_AutoSign_Activity.class);
        activity.startActivity(intent);
        activity.finish();
    }
    AutoWebViewSignListener(AF_AutoWebView_Activity activity) {
        this.activity = activity;
    }
}
