/*
 * Dialog button handler on the import screen that returns to the certificate list through
 * returnToCertList, as ICRSImportDialogListener does.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class ICRSImportRetryListener implements DialogInterface.OnClickListener {
    final AF_ICRSImportCert_Activity icrsImportActivity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.icrsImportActivity.returnToCertList();
    }

    ICRSImportRetryListener(AF_ICRSImportCert_Activity activity) {
        this.icrsImportActivity = activity;
    }
}
