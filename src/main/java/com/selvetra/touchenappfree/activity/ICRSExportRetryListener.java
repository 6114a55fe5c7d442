/*
 * Dialog button handler on the export screen. Like ICRSExportCertDialogListener, it returns to the
 * certificate list through goToCertList.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class ICRSExportRetryListener implements DialogInterface.OnClickListener {
    final AF_ICRSExportCert_Activity icrsExportCertActivity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.icrsExportCertActivity.goToCertList();
    }

    ICRSExportRetryListener(AF_ICRSExportCert_Activity activity) {
        this.icrsExportCertActivity = activity;
    }
}
