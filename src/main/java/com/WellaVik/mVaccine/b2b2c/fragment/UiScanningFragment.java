/*
 * Builds the scanning page. Each time its view is created, it hands a text view and two image
 * views from the layout to a new RootScanTask and starts it. The static loadAnimation gives
 * callers that hold only the fragment the page's animation, found by name.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.TextKeys;

/** The scanning page of UiScanActivity: runs the rooting check and the scan. */
public final class UiScanningFragment extends Fragment {
	public String tag = "";

	/**
	 * The fragment must be attached, as its activity supplies both the context and the resource
	 * lookup.
	 */
	public static Animation loadAnimation(UiScanningFragment fragment) {
		return AnimationUtils.loadAnimation(fragment.getActivity(),
				UiScanActivity.getResourceId(fragment.getActivity(), TextKeys.text(""), TextKeys.text("")));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(UiScanActivity.getResourceId(getActivity(), TextKeys.text(""), TextKeys.text("")), container, false);
		// A new task starts every time the view is created, so a recreated view starts another
		// task.
		new RootScanTask(this,
				(TextView) view.findViewById(UiScanActivity.getResourceId(getActivity(), TextKeys.text(""), TextKeys.text(""))),
				(ImageView) view.findViewById(UiScanActivity.getResourceId(getActivity(), TextKeys.text(""), TextKeys.text(""))),
				(ImageView) view.findViewById(UiScanActivity.getResourceId(getActivity(), TextKeys.text(""), TextKeys.text("")))).execute();
		return view;
	}
}
