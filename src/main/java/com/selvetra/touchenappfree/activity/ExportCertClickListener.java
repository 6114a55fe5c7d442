/*
 * On an export click, shows the activity's progress dialog, marks the export as requested and
 * posts message 1 to the activity's handler.
 */
package com.selvetra.touchenappfree.activity;

import android.view.View;

import com.selvetra.touchenappfree.views.DebouncedClickListener;

class ExportCertClickListener extends DebouncedClickListener {

	final AF_ICRSExportCert_Activity activity;

	ExportCertClickListener(AF_ICRSExportCert_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSingleClick(View view) {
		activity.pd.show();
		activity.exportRequested = true;
		activity.handler.sendMessage(activity.handler.obtainMessage(1));
	}
}
