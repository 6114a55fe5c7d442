/*
 * Opens the URL held in a Keys object when its view is tapped. URLs containing the string returned
 * by VersionInfo go to CommonUtil.launchMarket, and all others go to launchWebpage.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.VersionInfo;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Keys;

final class MarketOrWebpageClickListener implements View.OnClickListener {
	final Keys keys;
	final BackgroundScanActivity activity;

	MarketOrWebpageClickListener(BackgroundScanActivity activity, Keys keys) {
		this.activity = activity;
		this.keys = keys;
	}

	@Override
	public void onClick(View view) {
		// The URL is read from keys on every tap rather than stored in this listener.
		if(this.keys.getUrl().contains(VersionInfo.get(""))) {
			CommonUtil.launchMarket(this.activity.getApplicationContext(), this.keys.getUrl());
		} else {
			CommonUtil.launchWebpage(this.activity.getApplicationContext(), this.keys.getUrl());
		}
	}
	
}
