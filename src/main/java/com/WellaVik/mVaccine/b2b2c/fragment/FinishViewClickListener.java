/*
 * Same behaviour as FinishClickListener: each tap on the attached view calls
 * UiScanFinishFragment.finishScan with the stored fragment.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

final class FinishViewClickListener implements View.OnClickListener {

	public final UiScanFinishFragment fragment;

	public FinishViewClickListener(UiScanFinishFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		UiScanFinishFragment.finishScan(fragment);
	}
}
