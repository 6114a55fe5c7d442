/*
 * Text watcher that, on any change in the field it is attached to, checks the activity's password
 * part and moves focus to the large button once that part holds four characters.
 */
package com.selvetra.touchenappfree.activity;

import android.text.Editable;
import android.text.TextWatcher;

class FocusAdvanceWatcher implements TextWatcher {
    final AF_ICRSExportCert_Activity activity;

    /**
     * Only onTextChanged acts; this callback and beforeTextChanged do nothing beyond satisfying
     * TextWatcher.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    FocusAdvanceWatcher(AF_ICRSExportCert_Activity aF_ICRSExportCert_Activity) {
        this.activity = aF_ICRSExportCert_Activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Move focus on once the last part of the code is complete
        if (this.activity.numPwd.getText().length() == 4) {
            // The check is for exactly four, so typing beyond four characters does not pull focus
            // again.
            this.activity.largeBtn.getLargeButton().requestFocus();
        }
    }
}
