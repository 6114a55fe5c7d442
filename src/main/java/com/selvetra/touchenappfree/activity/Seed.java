package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

/** First run: once the notice is confirmed, the start goes on as on any later run. */
class Seed implements DialogInterface.OnClickListener {
    final AF_WebStartInit_Activity activity;

    Seed(AF_WebStartInit_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.recreate();
    }
}
