/*
 * Dialog button handler on the import screen that calls returnToCertList, the same step that
 * ICRSImportRetryListener takes.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class ICRSImportDialogListener implements DialogInterface.OnClickListener {
    final AF_ICRSImportCert_Activity icrsImportActivity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.icrsImportActivity.returnToCertList();
    }

    ICRSImportDialogListener(AF_ICRSImportCert_Activity activity) {
        this.icrsImportActivity = activity;
    }
}
