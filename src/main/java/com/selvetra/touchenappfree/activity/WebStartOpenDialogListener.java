/*
 * Dialog button handler that starts an activity from an intent whose action comes from AFConf and
 * whose data URI comes from ProgressDialogBuilder. It then finishes AF_WebStart_Activity.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.ui.ProgressDialogBuilder;

class WebStartOpenDialogListener implements DialogInterface.OnClickListener {
    WebStartOpenDialogListener(AF_WebStart_Activity activity) {
        this.activity = activity;
    }

    final AF_WebStart_Activity activity;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intentLink = new Intent(AFConf.decode(""));


        intentLink.setData(Uri.parse(ProgressDialogBuilder.decode("")));


        this.activity.startActivity(intentLink);
        // Finishing after the start removes this screen from the back stack, so returning from the
        // launched activity does not come back here.
        this.activity.finish();
    }
}
