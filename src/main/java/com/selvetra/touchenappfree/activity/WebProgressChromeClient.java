package com.selvetra.touchenappfree.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The type Web progress chrome client.
 */
public class WebProgressChromeClient extends WebChromeClient {

	final AF_WebViewActivity activity;


	@Override
	public void onProgressChanged(WebView view, int newProgress) {

		super.onProgressChanged(view, newProgress);
		activity.progressBar.setProgress(newProgress);
		
		if (newProgress == 100) {

			activity.progressBar.setVisibility(View.GONE);

		} else {

			activity.progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Instantiates a new Web progress chrome client.
	 *
	 * @param activity the activity
	 */
	public WebProgressChromeClient(AF_WebViewActivity activity) {

		this.activity = activity;
	}
}
