/*
 * Logs an event through CrashReporter when clicked, then starts an activity from an intent built
 * with an action string and a parsed URI.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.CrashReporter;
import com.selvetra.touchenappfree.util.TransKeyIntentBuilder;

class CertListClickListener implements View.OnClickListener {
    CertListClickListener(AF_CertList_Activity activity) {
        this.activity = activity;
    }

    final AF_CertList_Activity activity;


    @Override
    public void onClick(View v) {
        CrashReporter.logEvent(AF_Sign.decode(""));
        // The Intent(action, uri) constructor takes the action from TransKeyIntentBuilder and the
        // data from AF_Sign.
        this.activity.startActivity(new Intent(TransKeyIntentBuilder.decryptString(""),


                Uri.parse(AF_Sign.decode(""))));
    }
}
