package com.selvetra.touchenappfree.activity;

import android.view.View;

import com.selvetra.touchenappfree.views.DebouncedClickListener;

/**
 * Debounced click listener for the import certificate screen. It posts message 2 to the activity's
 * handler, which does the actual work.
 */
class ImportCertClickListener extends DebouncedClickListener {

	final AF_ICRSImportCert_Activity activity;

	ImportCertClickListener(AF_ICRSImportCert_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSingleClick(View view) {

		activity.handler.sendMessage(activity.handler.obtainMessage(2));
	}
}
