/*
 * Loads the URI carried by the launching intent into a WebView with JavaScript, DOM storage and
 * automatic image loading enabled, and shows progress through WebProgressChromeClient. The btnNext
 * button acts as a back press.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.ui.ProgressDialogBuilder;

public class AF_WebViewActivity extends BaseActivity {
    ProgressBar progressBar;

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.af_webview_activity);

        ((Button)findViewById(R.id.btnNext)).setOnClickListener(v -> onBackPressed());

        Intent intent = getIntent();
        Uri data = intent.getData();
        this.webView = (WebView)findViewById(R.id.webview);
        this.progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
        WebSettings webSettings = this.webView.getSettings();
        this.webView.setWebChromeClient(new WebProgressChromeClient(this));
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName(ProgressDialogBuilder.decode(""));
        // Passing true also clears cached files on disk, so every open fetches the page fresh.
        this.webView.clearCache(true);

        // The page loads only when the intent has data with a scheme; without it the WebView stays
        // blank.
        if (data != null && data.getScheme() != null)
            this.webView.loadUrl(data.toString());
    }
}
