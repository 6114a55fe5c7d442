/*
 * Moves focus from the first certificate number field to the second as soon as the first holds
 * exactly four characters. It checks numCert1 through the activity reference, not the s argument.
 */
package com.selvetra.touchenappfree.activity;

import android.text.Editable;
import android.text.TextWatcher;

// AF_ICRSExportCert_Activity 의 TextWatcher
 class ExportCertTextWatcher implements TextWatcher {

	final AF_ICRSExportCert_Activity activity;

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {
	}

	ExportCertTextWatcher(AF_ICRSExportCert_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 4자리 입력 시 다음 입력칸으로 이동
		if (activity.numCert1.getText().length() == 4) {
			activity.numCert2.requestFocus();
		}
	}
}
