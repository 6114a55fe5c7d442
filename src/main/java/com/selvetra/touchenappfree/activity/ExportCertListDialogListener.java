/*
 * Dialog button handler that reopens the certificate list on AF_ICRSExportCertList_Activity,
 * whichever button was pressed.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class ExportCertListDialogListener implements DialogInterface.OnClickListener {
    ExportCertListDialogListener(AF_ICRSExportCertList_Activity activity) {
        this.activity = activity;
    }

    final AF_ICRSExportCertList_Activity activity;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.openCertList();
    }
}
