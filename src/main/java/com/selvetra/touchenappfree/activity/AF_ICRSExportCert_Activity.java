/*
 * Runs a screen with three number fields and a large button, working with the certificate selected
 * in CertificateRepository and an RSKSWICRProtocol connection built from the site's relay address.
 * The work is shared with package-level helpers that each receive this activity: text watchers on
 * the fields, a click listener on the button, a worker thread held in t_CopyCert, and a
 * CertExportHandler that receives messages. The package-private fields are their shared state.
 * Setup failures post message -1 to the handler. Leaving goes back to the certificate list, and
 * Chrome-protocol sites get a cancel callback through LocalServer.
 */
package com.selvetra.touchenappfree.activity;

import com.selvetra.touchenappfree.dialog.ProgressDialogFactory;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.dialog.ProgressDialogBuilder;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.p.PublicBotBar;
import com.selvetra.touchenappfree.p.TopBarController;
import com.selvetra.touchenappfree.util.CertificateRepository;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWICRProtocol;

public class AF_ICRSExportCert_Activity extends BaseActivity {
    /**
     * Null when getSiteWithNullCheck finds no site; onCreate then sets only the layout and
     * returns, leaving the views, protocol and cert unset.
     */
    AFSite site;
    ProgressDialog pd;
    RSKSWCertificate cert;
    String test_ip = "";
    byte[] derbytes;
    byte[] pin8bytes;
    com.selvetra.touchenappfree.util.UiHandler handler = new com.selvetra.touchenappfree.activity.CertExportHandler(this);
    String resultMsg;
    boolean useNums = true;
    TextView num_HelpText = null;
    boolean isNowPayse = false;
    RSKSWICRProtocol ICRprotocol = null;
    boolean isWindowOn = false;
    boolean exportRequested = false;
    String resultCode, resultMessage;
    PublicBotBar largeBtn;
    RelativeLayout rl_topbar;
    EditText numCert1, numCert2, numPwd;
    String value1;
    /**
     * onCreate does not start this thread; onDestroy interrupts it, and interrupting a thread that
     * was never started has no effect.
     */
    Thread t_CopyCert = new Thread(new com.selvetra.touchenappfree.activity.ExportCertWorker(this));
    /**
     * Cleared by finish and onBackPressed, so onUserLeaveHint sends no cancel callback while the
     * screen is closing on its own.
     */
    private boolean enableBack = true;

	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		site = getSiteWithNullCheck();
		// Without a site there is nothing to configure, so the layout is shown bare and no field,
		// listener or connection is set up.
		if (site == null) {
			setContentView(R.layout.af_icrsexportcert_activity);
			return;
		} else if (site.isCanLandscape()) {
			// Only sites that allow landscape follow the user's rotation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        setContentView(R.layout.af_icrsexportcert_activity);
        TopBarController tbc = new TopBarController(this);
        tbc.setupTopBar();

        String title = com.selvetra.touchenappfree.AppStrings.getString("");
        String step = com.selvetra.touchenappfree.util.TextChecker.xorDecodeReverse("");
        tbc.setTitleAndStep(title, step);


        numCert1 = (EditText) findViewById(R.id.edittext_num1);
        numCert2 = (EditText) findViewById(R.id.edittext_num2);
        numPwd = (EditText) findViewById(R.id.edittext_num3);
        // Each field gets its own watcher, and each watcher holds this activity so it can reach
        // the other fields.
        numCert1.addTextChangedListener(new com.selvetra.touchenappfree.activity.ExportCertFieldWatcher(this));
        numCert2.addTextChangedListener(new com.selvetra.touchenappfree.activity.ExportCertFocusWatcher(this));
        numPwd.addTextChangedListener(new com.selvetra.touchenappfree.activity.ExportCertPasswordWatcher(this));

		largeBtn = new PublicBotBar(this);
		largeBtn.setLargeButton(com.selvetra.touchenappfree.AppStrings.getString(""));
		largeBtn.getLargeButton().setOnClickListener(new com.selvetra.touchenappfree.activity.ExportCertClickListener(this));


        num_HelpText = (TextView) findViewById(R.id.af_icrsexportcert_txt_help);
        num_HelpText.setText(site.getHelpExport());


        pd = new ProgressDialogFactory(this).createProgressDialog(com.selvetra.touchenappfree.util.TextChecker.xorDecodeReverse(""), com.selvetra.touchenappfree.AppStrings.getString(""));

		// The default port 10500 is used unless the relay value carries a separator.
		String IPaddr = site.getRelayIP();
		int port = 10500;
		// With a separator, the text after it is parsed as the port and the text before it becomes
		// the host. For example, a host followed by the separator and 10600 gives port 10600; if
		// the port text is not a number, the trace is printed and 10500 stays.
		if (IPaddr != null && IPaddr.contains(com.selvetra.touchenappfree.util.TextChecker.xorDecodeReverse(""))) {
			String t_IPaddr = IPaddr.split(com.selvetra.touchenappfree.AppStrings.getString(""))[1];
			IPaddr = IPaddr.split(com.selvetra.touchenappfree.util.TextChecker.xorDecodeReverse(""))[0];

			try {
				port = Integer.parseInt(t_IPaddr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// No address means no protocol object; message -1 lets the handler report the failure.
		if (IPaddr == null) {
            test_ip = "";
            handler.sendMessage(handler.obtainMessage(-1));
        } else {
			try {
				ICRprotocol = new RSKSWICRProtocol(this, IPaddr, port, com.selvetra.touchenappfree.AppStrings.getString("").getBytes());
			} catch (RSKSWException e) {
				e.printStackTrace();
				// Kept so the handler can show the library's error text.
				resultMsg = e.getMessage();
				handler.sendMessage(handler.obtainMessage(-1));
			}
		}

        cert = CertificateRepository.getSelectedCert();

        if (site.isCanLandscape()) {
            // Landscape tweaks apply only when the display is actually wider than tall at creation
            // time.
            if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout llt = (LinearLayout) findViewById(R.id.af_icrsexportcert);
				if (llt != null) {
					llt.requestLayout();
					// 0x11 is Gravity.CENTER, centring the content both ways.
					llt.setGravity(0x11);
                    llt.setBackgroundColor(0xffffffff);
                }
				ImageView txt_bot = (ImageView) findViewById(R.id.af_icrsexportcert_img);
				if (txt_bot != null) {
					Display display = getWindowManager()
							.getDefaultDisplay();
					DisplayMetrics outMetrics = new DisplayMetrics();
					{
						display.getMetrics(outMetrics);
						int screen_heigh = outMetrics.heightPixels;
						int screen_width = outMetrics.widthPixels;
						txt_bot.requestLayout();
						// The image is sized from the display. For example, heightPixels 1080 and
						// widthPixels 1920 give a height of 135 and a width of 960.
						txt_bot.getLayoutParams().height = screen_heigh / 8;
						txt_bot.getLayoutParams().width = screen_width / 2;
						txt_bot.setScaleType(ImageView.ScaleType.CENTER);
					}
				}
			}
		}
	}

    /**
     * In portrait the window resizes for the keyboard; in landscape it pans instead, keeping the
     * layout size.
     */
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

    final void showDialog(String title, String mess) {
        AppAlertBuilder adb = new AppAlertBuilder(this, title, mess);

        // The dialog cannot be cancelled, so its single button listener decides what happens next.
        adb.setPositiveButton(com.selvetra.touchenappfree.util.TextChecker.xorDecodeReverse(""), new com.selvetra.touchenappfree.activity.ICRSExportCertDialogListener(this));
		adb.setCancelable(false);
		adb.show();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

        // Runs when the user leaves for another app. For Chrome-protocol sites, the cancel
        // callback name plus a suffix is sent through LocalServer so the caller learns the
        // operation was abandoned.
        if (enableBack && site != null && site.isChromeProtocol()) {
			StringBuilder callback = new StringBuilder();
			callback.insert(0, site.getCancelCallbackMethod());
			callback.append(com.selvetra.touchenappfree.util.TextChecker.xorDecodeReverse(""));
			LocalServer.getInstance().start2(callback.toString());
		}
	}

	/**
	 * Uses the display size rather than the configuration; a square display counts as landscape.
	 */
	public int getScreenOrientation() {
        Display display = getWindowManager()
                .getDefaultDisplay();
        Point size = new Point();
		display.getSize(size);

		if (size.x < size.y) {
			return Configuration.ORIENTATION_PORTRAIT;
		} else {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
	}

	@Override
	public void finish() {
		// Cleared before finishing so the leave hint that may follow does not send a cancel
		// callback.
		enableBack = false;
		super.finish();
	}

	@Override
	public void onBackPressed() {
		enableBack = false;
		// Back never just pops this screen; it always routes to the certificate list.
		goToCertList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set on pause and never reset in this class.
		isNowPayse = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the worker so it does not outlive the activity.
		t_CopyCert.interrupt();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key is routed here explicitly; false is returned for every key, back
				// included.
				onBackPressed();
				return false;
		}
        return false;
	}

	final void showErrorDialog(String add) {
		// A null or empty detail adds nothing; otherwise the detail is wrapped in fixed prefix and
		// suffix text before being appended to the message.
		if (TextUtils.isEmpty(add) == false) {
			add = com.selvetra.touchenappfree.AppStrings.getString("") + add + com.selvetra.touchenappfree.util.TextChecker.xorDecodeReverse("");
		} else {
			add = "";
		}

        AppAlertBuilder adb = new AppAlertBuilder(AF_ICRSExportCert_Activity.this, com.selvetra.touchenappfree.AppStrings.getString(""), new StringBuilder().insert(0, com.selvetra.touchenappfree.util.TextChecker.xorDecodeReverse("")).append(add).toString());
		// The non-cancellable dialog's only button is handled by the retry listener.
		adb.setPositiveButton(com.selvetra.touchenappfree.AppStrings.getString(""), new com.selvetra.touchenappfree.activity.ICRSExportRetryListener(this));
		adb.setCancelable(false);
		adb.show();

	}

	final void goToCertList() {
		Intent intent = new Intent(this, AF_CertList_Activity.class);
		// CLEAR_TOP brings an existing list instance forward and removes the screens above it,
		// instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
