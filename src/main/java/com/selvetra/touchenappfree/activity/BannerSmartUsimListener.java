package com.selvetra.touchenappfree.activity;

import com.privinex.smartusim.SmartUsimListener;
import com.privinex.smartusim.SmartUsimResultCode;

/**
 * SmartUsim listener tied to the banner activity. Its result callback takes no action, so every
 * call type and result code is dropped.
 */
class BannerSmartUsimListener implements SmartUsimListener {

	final AF_Banner_Activity activity;

	BannerSmartUsimListener(AF_Banner_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSmartUsimResult(int callType, SmartUsimResultCode result) {

	}
}
