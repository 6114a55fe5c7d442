/*
 * Dialog button handler on the export screen that sends the user back to the certificate list
 * through goToCertList.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class ICRSExportCertDialogListener implements DialogInterface.OnClickListener {
    final AF_ICRSExportCert_Activity icrsExportCertActivity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.icrsExportCertActivity.goToCertList();
    }

    ICRSExportCertDialogListener(AF_ICRSExportCert_Activity activity) {
        this.icrsExportCertActivity = activity;
    }
}
