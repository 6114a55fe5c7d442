/*
 * Chrome client for the auto web view screen that copies page loading progress, from 0 to 100,
 * onto the activity's progress bar.
 */
package com.selvetra.touchenappfree.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebProgressClient extends WebChromeClient {
    final AF_AutoWebView_Activity activity;

    public WebProgressClient(AF_AutoWebView_Activity aF_AutoWebView_Activity) {
        this.activity = aF_AutoWebView_Activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        this.activity.progressBar.setProgress(i);
        // At 100 the bar is set to GONE (8); below that it is made VISIBLE (0) again, so a new
        // load shows it.
        if (i == 100) {
            this.activity.progressBar.setVisibility(8);
        } else {
            this.activity.progressBar.setVisibility(0);
        }
    }
}
