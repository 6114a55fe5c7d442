/*
 * Dialog button handler that opens the certificate import screen and closes the list.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;
import android.content.Intent;

class CertListImportListener implements DialogInterface.OnClickListener {
    final AF_CertList_Activity certListActivity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.certListActivity.startActivity(new Intent(this.certListActivity, AF_ICRSImportCert_Activity.class));
        // The list finishes right after the launch, so pressing back on the import screen does not
        // return to it.
        this.certListActivity.finish();
    }

    CertListImportListener(AF_CertList_Activity activity) {
        this.certListActivity = activity;
    }
}
