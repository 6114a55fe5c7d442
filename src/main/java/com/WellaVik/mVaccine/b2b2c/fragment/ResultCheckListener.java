/*
 * Forwards each checked-state change of the watched button to the adapter's checkAllItems, passing
 * the new state, true or false.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CompoundButton;

final class ResultCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final UiScanResultFragment fragment;
	public final ResultListAdapter itemsHolder;

	public ResultCheckListener(UiScanResultFragment fragment, ResultListAdapter itemsHolder) {
		this.fragment = fragment;
		this.itemsHolder = itemsHolder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		itemsHolder.checkAllItems(isChecked);
	}
}
