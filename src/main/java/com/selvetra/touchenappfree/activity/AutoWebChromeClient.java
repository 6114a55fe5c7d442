/*
 * Copies page load progress from the web view onto the activity's progress bar, hiding the bar
 * once progress reaches 100 and showing it at any other value.
 */
package com.selvetra.touchenappfree.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AutoWebChromeClient extends WebChromeClient {
    final AF_AutoWebView_Activity autoWebViewActivity;

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        this.autoWebViewActivity.progressBar.setProgress(i);
        // 8 and 0 are View.GONE and View.VISIBLE, so a later load that starts below 100 makes the
        // bar visible again.
        if (i == 100) {
            this.autoWebViewActivity.progressBar.setVisibility(8);
        } else {
            this.autoWebViewActivity.progressBar.setVisibility(0);
        }
    }

    public AutoWebChromeClient(AF_AutoWebView_Activity activity) {
        this.autoWebViewActivity = activity;
    }
}
