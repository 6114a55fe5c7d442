/*
 * Shows a notice naming a site ID, taken from an intent extra plus a fixed suffix, with that ID
 * coloured red. The close button finishes the activity, first storing today's formatted date in
 * shared preferences when the "don't show today" box is checked. Touching the frame area obtains a
 * SmartUsim instance wired to BannerUsimListener and starts its install when it is not yet
 * installed. Back, by key or by callback, also finishes.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privinex.smartusim.SmartUsim;
import com.privinex.smartusim.SmartUsimListener;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.util.AFSiteIDManager;
import com.selvetra.touchenappfree.util.CodedException;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AF_Banner_Activity extends BaseActivity
		implements
			View.OnClickListener, View.OnTouchListener {

	/**
	 * Not read or written anywhere in this class.
	 */
	Bundle savedState = null;

	private CheckBox dontShowToday;
	private ImageButton closeButton = null;
	private FrameLayout touchArea;
	private SmartUsim smartUsim = null;
	/**
	 * Passed to SmartUsim.getInstance on every touch of the frame, so install results arrive
	 * through this listener.
	 */
	public SmartUsimListener smartUsimListener = new BannerUsimListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.af_banner_activity);

		Intent intent = getIntent();
		String siteId = new StringBuilder()
				.append(intent.getStringExtra(AFSiteIDManager.decode("")))
				.append(CodedException.xorDecodeText("")).toString();

		String notiMessage = getString(R.string.banner_noti_message, siteId);
		this.highlightText((TextView) findViewById(R.id.tvNotiMessage),
				notiMessage, siteId, Color.RED);

		touchArea = (FrameLayout) findViewById(R.id.frameLayout);
		touchArea.setOnTouchListener(this);

		dontShowToday = (CheckBox) findViewById(R.id.cbNotShowToday);
		dontShowToday.setOnClickListener(this);

		closeButton = (ImageButton) findViewById(R.id.btn_close);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_close) {
			if (dontShowToday.isChecked()) {
				// Mode 0 is Context.MODE_PRIVATE.
				SharedPreferences.Editor editor = getSharedPreferences("", 0)
						.edit();
				SimpleDateFormat formatter = new SimpleDateFormat(
						CodedException.xorDecodeText(""));
				Calendar calendar = Calendar.getInstance();
				String todayString = formatter.format(calendar.getTime());
				editor.putString(AFSiteIDManager.decode(""), todayString);
				// commit writes synchronously, so the date is stored before finish runs.
				editor.commit();
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key goes to onBackPressed, which finishes; false is returned for all keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return false;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// There is no check on the event action, so down, move and up events each fetch the
		// instance and may start an install again.
		if (touchArea == v) {
			smartUsim = SmartUsim.getInstance(
					getApplicationContext(),
					smartUsimListener,
					AFSiteIDManager.decode(""),
					CodedException.xorDecodeText(""), 1);
			if (!smartUsim.isInstalled()) {
				smartUsim.install();
			}
			// Returning true claims the gesture, so the rest of its events keep coming here.
			return true;
		}
		return false;
	}

	/**
	 * Colours the first occurrence of dest inside text; for text "Site ABC ready" and dest "ABC",
	 * indexOf gives 5 and the span covers 5 to 8. dest must occur in text, because indexOf returns
	 * -1 otherwise.
	 */
	public void highlightText(TextView tv, String text, String dest, int color) {
		// SPANNABLE makes getText return a Spannable, which the cast on the next line relies on.
		tv.setText(text, TextView.BufferType.SPANNABLE);
		Spannable spans = (Spannable) tv.getText();
		int index = text.indexOf(dest);
		spans.setSpan(new ForegroundColorSpan(color), index, index
				+ dest.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}
