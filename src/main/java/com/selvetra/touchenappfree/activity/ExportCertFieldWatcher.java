package com.selvetra.touchenappfree.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Moves focus from numCert1 to numCert2 once the first field holds four characters, as the first
 * link in the export form's focus chain.
 */
class ExportCertFieldWatcher implements TextWatcher {
    ExportCertFieldWatcher(AF_ICRSExportCert_Activity activity) {
        this.activity = activity;
    }

    final AF_ICRSExportCert_Activity activity;


    @Override
    public void afterTextChanged(Editable s) {}


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This tests the field's whole length, not the change, so deleting from five characters
        // down to four also moves focus.
        if (this.activity.numCert1.getText().length() == 4) {
            this.activity.numCert2.requestFocus();
        }
    }
}
