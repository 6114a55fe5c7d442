/*
 * Dialog button handler that sends AF_ICRSExportPwd_Activity back to its certificate list,
 * whichever button was pressed.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class ExportPwdDialogListener implements DialogInterface.OnClickListener {
    ExportPwdDialogListener(AF_ICRSExportPwd_Activity activity) {
        this.activity = activity;
    }

    final AF_ICRSExportPwd_Activity activity;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.returnToCertList();
    }
}
