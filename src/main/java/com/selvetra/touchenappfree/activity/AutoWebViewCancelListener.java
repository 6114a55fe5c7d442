/*
 * Cancel button listener for the auto web view: it appends a suffix to the site's cancel callback
 * method, hands the result to the local server, and then closes the activity.
 */
package com.selvetra.touchenappfree.activity;

import android.view.View;

import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.util.DebugLog;

class AutoWebViewCancelListener implements View.OnClickListener {

	final AF_AutoWebView_Activity activity;

	AutoWebViewCancelListener(AF_AutoWebView_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		StringBuilder callbackMethodBuf = new StringBuilder();
		
		callbackMethodBuf.append(activity.site.getCancelCallbackMethod());

		callbackMethodBuf.append(DebugLog.unscramble(""));

		LocalServer.getInstance().start2(callbackMethodBuf.toString());

		activity.finish();
	}
}
