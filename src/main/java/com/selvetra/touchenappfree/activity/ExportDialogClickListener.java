/*
 * Dialog click handler that ignores the dialog and the button index and sends the export activity
 * back to its certificate list through goToCertList.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class ExportDialogClickListener implements DialogInterface.OnClickListener {
    final AF_ICRSExportCert_Activity activity;

    @Override
    public void onClick(DialogInterface dialog, int i) {
        this.activity.goToCertList();
    }

    ExportDialogClickListener(AF_ICRSExportCert_Activity aF_ICRSExportCert_Activity) {
        this.activity = aF_ICRSExportCert_Activity;
    }
}
