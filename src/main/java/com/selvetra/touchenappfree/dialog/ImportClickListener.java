/*
 * Import button listener: it asks its CertDialog to open the certificate import activity, which
 * also finishes the activity hosting the dialog.
 */
package com.selvetra.touchenappfree.dialog;

import android.view.View;

import com.selvetra.touchenappfree.activity.AF_ICRSImportCert_Activity;

class ImportClickListener implements View.OnClickListener {
    final CertDialog dialog;

    @Override
    public void onClick(View view) {
        dialog.launchActivity(AF_ICRSImportCert_Activity.class);
    }

    ImportClickListener(CertDialog dialog) {
        this.dialog = dialog;
    }
}
