/*
 * Click listener that hands every tap to UiScanFinishFragment.finishScan, passing the fragment
 * captured at construction.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	public final UiScanFinishFragment fragment;

	public FinishClickListener(UiScanFinishFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		UiScanFinishFragment.finishScan(fragment);
	}
}
