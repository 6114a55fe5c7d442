/*
 * Export button listener: it asks its CertDialog to open the export certificate list activity,
 * which also finishes the activity hosting the dialog.
 */
package com.selvetra.touchenappfree.dialog;

import android.view.View;

import com.selvetra.touchenappfree.activity.AF_ICRSExportCertList_Activity;

class ExportClickListener implements View.OnClickListener {

    final CertDialog dialog;

    ExportClickListener(CertDialog certdialog) {
        dialog = certdialog;
    }

    @Override
    public void onClick(View view) {
        dialog.launchActivity(AF_ICRSExportCertList_Activity.class);
    }
}
