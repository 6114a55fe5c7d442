/*
 * Opens the export password screen for the certificate tapped in the export list.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selvetra.touchenappfree.util.CertificateRepository;

class ICRSExportItemClickListener implements AdapterView.OnItemClickListener {
    final AF_ICRSExportCertList_Activity icrsExportListActivity;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Intent intent = new Intent(this.icrsExportListActivity, AF_ICRSExportPwd_Activity.class);
        // The tapped position indexes certificates directly, so the list must show them in that
        // same order. The chosen certificate reaches the next screen through
        // CertificateRepository, not through the intent.
        CertificateRepository.setSelectedCert(this.icrsExportListActivity.certificates.get(i));
        this.icrsExportListActivity.startActivity(intent);
        // The list closes, so pressing back on the password screen skips it.
        this.icrsExportListActivity.finish();
    }

    ICRSExportItemClickListener(AF_ICRSExportCertList_Activity activity) {
        this.icrsExportListActivity = activity;
    }
}
