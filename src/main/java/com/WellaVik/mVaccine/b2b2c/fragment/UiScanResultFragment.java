/*
 * Builds the result page from the host activity's table. The list is backed by a ResultListAdapter
 * over the rows read when the view is made. The select-all box drives that same adapter through a
 * ResultCheckListener.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.TextKeys;

/** The result page of UiScanActivity: the detected apps, each with a check box. */
public final class UiScanResultFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a UiScanActivity; any other host makes this cast throw.
		UiScanActivity activity = (UiScanActivity) getActivity();
		View view = inflater.inflate(UiScanActivity.getResourceId(activity, TextKeys.text(""), TextKeys.text("")), container, false);
		// getVList reads the table into a new list now, so rows inserted later appear only once
		// the view is created again.
		ResultListAdapter adapter = new ResultListAdapter(activity, activity.dbManager.getVList());
		((ListView) view.findViewById(UiScanActivity.getResourceId(activity, TextKeys.text(""), TextKeys.text("")))).setAdapter(adapter);
		((CheckBox) view.findViewById(UiScanActivity.getResourceId(activity, TextKeys.text(""), TextKeys.text(""))))
				.setOnCheckedChangeListener(new ResultCheckListener(this, adapter));
		return view;
	}
}
