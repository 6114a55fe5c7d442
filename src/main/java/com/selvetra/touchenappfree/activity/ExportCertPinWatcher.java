package com.selvetra.touchenappfree.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that moves focus from the first certificate number field to the second once the
 * first holds exactly four characters.
 */
class ExportCertPinWatcher implements TextWatcher {

	final AF_ICRSExportCert_Activity activity;

	ExportCertPinWatcher(AF_ICRSExportCert_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// It reads numCert1 rather than s. At any length other than 4, for example 3 or 5, focus
		// stays where it is.
		if (activity.numCert1.getText().length() == 4) {

			activity.numCert2.requestFocus();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
