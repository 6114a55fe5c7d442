/*
 * Shows a site's HTML in a full-screen WebView with a bottom bar whose two small buttons hand
 * control to sign and cancel listeners. The site comes from getSiteWithNullCheck, and when it is
 * null only the layout is set and nothing is loaded. The HTML is taken from the site, or read from
 * a bundled asset when the site gives none, then re-encoded, passed through one regex replacement
 * and loaded with loadDataWithBaseURL. Leaving the app while still visible on a Chrome-protocol
 * site passes the cancel callback name to LocalServer.start2.
 */
package com.selvetra.touchenappfree.activity;

import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.p.PublicBotBar;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.dalleria.service.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class AF_AutoWebView_Activity extends BaseActivity {

	ProgressBar progressBar = null;
	WebView webView = null;
	String html = "";
	AFSite site;
	/**
	 * Cleared in finish so that a user-leave hint arriving during or after finishing does not send
	 * the cancel callback.
	 */
	private boolean visible = true;

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		// All three checks must hold, so a null site or a finished activity never reaches
		// LocalServer.
		if (this.visible && site != null && site.isChromeProtocol()) {
			String result = new StringBuilder().append(site.getCancelCallbackMethod()).append(AF_Sign.decode("")).toString();
			LocalServer.getInstance().start2(result);
		}
	}

	/**
	 * Left empty so the back key is swallowed and the screen is left only through the bottom-bar
	 * buttons or by leaving the app.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void finish() {
		this.visible = false;
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before the first setContentView, which is why both
		// calls come ahead of the layout in both branches below.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.site = getSiteWithNullCheck();
		if (this.site == null) {
			setContentView(R.layout.af_auto_webview_activity);
			return;
		}
		// Without this the activity keeps whatever orientation its manifest entry declares.
		if (site.isCanLandscape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}

		setContentView(R.layout.af_auto_webview_activity);

		PublicBotBar botBar = new PublicBotBar(this);
		botBar.setSmallButtons(AF_Sign.decode(""), StringUtils.decode(""));
		botBar.getSmallButton1().setOnClickListener(new AutoWebViewSignListener(this));
		botBar.getSmallButton2().setOnClickListener(new AutoWebCancelListener(this));

		html = this.site.getAutoHtml();
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
		WebSettings settings = webView.getSettings();
		webView.setWebChromeClient(new AutoWebChromeClient(this));
		settings.setJavaScriptEnabled(true);                // Javascript이용가능
		settings.setLoadsImagesAutomatically(true);         // 이미지를 자동으로 로드하도록 설정
		settings.setDomStorageEnabled(true);                // HTML5에서 나온 DomStorage기능을 가져옵니다
		settings.setDefaultTextEncodingName(AF_Sign.decode("")); // 글자 인코딩 설정
		webView.clearCache(true);                           // 기기에 남아있는 Cache데이터를 삭제합니다

		// True for both a null and an empty string, in which case html is replaced by the asset
		// contents.
		if (TextUtils.isEmpty(this.site.getAutoHtml())) {

			AssetManager assetManager = getApplication().getAssets();
			InputStream is = null;

			try {
				is = assetManager.open(StringUtils.decode(""));
			} catch (IOException e) {
				Toast.makeText(this, new StringBuilder().append(AF_Sign.decode("")).append(Integer.toString(-4068))
								.append(StringUtils.decode("")).toString(),
						Toast.LENGTH_LONG).show();
			}
			try {
				// The buffer is sized from available() on the just-opened asset stream and filled
				// by the read loop.
				byte[] buffer = new byte[is.available()];
				while (is.read(buffer) != -1) ;
				// Uses the platform default charset to turn the asset bytes into text.
				html = new String(buffer);
			} catch (Exception e) {
				Toast.makeText(this, new StringBuilder().append(AF_Sign.decode("")).append(Integer.toString(-4069))
								.append(StringUtils.decode("")).toString(),
						Toast.LENGTH_LONG).show();
			}
		}
		String lowerTemp;
		try {
			// getBytes uses the platform default charset, and the bytes are then read back with
			// the named charset, so the two must agree for non-ASCII text to survive.
			lowerTemp = new String(html.getBytes(), AF_Sign.decode(""));
		} catch (UnsupportedEncodingException e) {
			lowerTemp = "";
			e.printStackTrace();
		}
		lowerTemp = lowerTemp.replaceAll(StringUtils.decode(""), AF_Sign.decode(""));
		// The empty base URL and history URL mean the page has no origin of its own to resolve
		// relative links against.
		webView.loadDataWithBaseURL(
						"", lowerTemp , StringUtils.decode(""),
						"", "");

	}

}
