/*
 * Builds the closing page of the UI scan. It inflates its layout by resource name and gives two of
 * its views click listeners that hold the fragment. newInstance packs a count and a result array
 * into the fragment's arguments.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.TextKeys;

/** The last page of UiScanActivity; either of its two views closes the screen. */
public final class UiScanFinishFragment extends Fragment {

	/**
	 * The values go into the arguments Bundle rather than fields because the framework keeps a
	 * fragment's arguments when it recreates the fragment.
	 */
	public static UiScanFinishFragment newInstance(int count, int[] results) {
		UiScanFinishFragment fragment = new UiScanFinishFragment();
		Bundle args = new Bundle();
		args.putInt(TextKeys.text(""), count);
		args.putIntArray(TextKeys.text(""), results);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Ends the hosting activity for a caller that holds only the fragment. The fragment must still
	 * be attached to do so.
	 */
	public static void finishScan(UiScanFinishFragment fragment) {
		fragment.getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layouts and view ids are found by name at run time through UiScanActivity.getResourceId,
		// not through generated constants.
		View view = inflater.inflate(UiScanActivity.getResourceId(getActivity(), TextKeys.text(""), TextKeys.text("")), container, false);
		view.findViewById(UiScanActivity.getResourceId(getActivity(), TextKeys.text(""), TextKeys.text("")))
				.setOnClickListener(new FinishClickListener(this));
		view.findViewById(UiScanActivity.getResourceId(getActivity(), TextKeys.text(""), TextKeys.text("")))
				.setOnClickListener(new FinishViewClickListener(this));
		return view;
	}
}
