/*
 * Lists the certificates that can be exported, or shows an empty-state layout and a toast when
 * there are none. onCreate sets up the top bar, looks up the views and clears the site's USIM
 * flag. onResume reloads the certificates every time, wraps each in a CertificateInfo and attaches
 * a CertListAdapter and an ICRSExportItemClickListener. Back returns to AF_CertList_Activity, and
 * leaving by user choice while notifyOnLeave is set sends the site's cancel callback through
 * LocalServer.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.StringTable;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.ui.PublicTopBar;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.CertificateInfo;
import com.selvetra.touchenappfree.util.CertificateRepository;
import com.selvetra.touchenappfree.util.MessageHandler;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;

import java.util.ArrayList;

public class AF_ICRSExportCertList_Activity extends BaseActivity {

	AFSite site;
	RelativeLayout emptyLayout;
	LinearLayout certListLayout;

	ListView certListView;

	ArrayList<CertificateInfo> certInfos;
	ArrayList<RSKSWCertificate> certificates = null;
	CertListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		site = getSiteWithNullCheck();
		// Without a site only the layout is set. onResume checks for the same null and skips
		// loading.
		if (site == null) {
			setContentView(R.layout.af_icrsexportcertlist_activity);
			return;
		}
		if (site.isCanLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}

		setContentView(R.layout.af_icrsexportcertlist_activity);

		site.setUsim(false);
		PublicTopBar title = new PublicTopBar(this);
		title.setupTopBar();
		title.setTitleStep(AF_Sign.decode(""),
				StringTable.decode(""));

		certListView = (ListView) findViewById(R.id.af_certlist_listview_certlist);
		certListLayout = (LinearLayout) findViewById(R.id.af_certlist_llayout_certlist);
		emptyLayout = (RelativeLayout) findViewById(R.id.af_certlist_rlayout_emptycertlist);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (site == null) {
			return;
		}
		try {
			// Reloading here keeps the list current when the screen returns to the front. A load
			// failure posts -4076 as message -1 and leaves certificates null, which falls through
			// to the empty-state branch.
			certificates = CertificateRepository.loadUsableCertificates();
		} catch (RSKSWException e) {
			errorMessage = Integer.toString(-4076);
			messageHandler.sendMessage(messageHandler.obtainMessage(-1));

			certificates = null;
		}

		if ((certificates == null) || (certificates.size() == 0)) {

			// A duration of 1 equals Toast.LENGTH_LONG.
			Toast.makeText(AF_ICRSExportCertList_Activity.this,
					AF_Sign.decode(""), 1)
					.show();

			certListLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			// The certificates and certInfos lists stay in the same order, so a position in the
			// adapter matches the same index in both.
			certInfos = new ArrayList<>();
			for (int i = 0; i < certificates.size(); i++) {
				certInfos.add(new CertificateInfo(certificates.get(i)));
			}
			adapter = new CertListAdapter(this,
									R.layout.af_certitem, certInfos, site
											.isCanLandscape(), this);

			certListView.setAdapter(adapter);

			certListView
					.setOnItemClickListener(new ICRSExportItemClickListener(this));
		}
	}

	boolean allowCancelCallback = true;
	private boolean notifyOnLeave = true;
	String errorMessage = "";

	final void showErrorDialog(String errMsg) {
		String title4Error = AF_Sign.decode("");
		String msg4Error = "";

		// A decoded prefix and suffix are added only around a non-empty errMsg. Otherwise the
		// dialog shows an empty message body.
		if (!TextUtils.isEmpty(errMsg)) {
			msg4Error = new StringBuilder().insert(0, AF_Sign.decode(""))
					.append(errMsg).append(StringTable.decode(""))
					.toString();
		}

		AppAlertBuilder alertBuilder = new AppAlertBuilder(this,
				title4Error, msg4Error);
		alertBuilder.setPositiveButton(StringTable.decode(""),
				new ExportCertListDialogListener(this));

		// Not cancelable, so the dialog can only be closed with the positive button handled by
		// ExportCertListDialogListener.
		alertBuilder.setCancelable(false);
		alertBuilder.show();
	}

	MessageHandler messageHandler = new ExportCertListHandler(this);

	@Override
	public void onBackPressed() {
		notifyOnLeave = false;
		openCertList();
	}

	@Override
	public void finish() {
		notifyOnLeave = false;
		super.finish();
	}

	final void openCertList() {
		Intent intent = new Intent(this, AF_CertList_Activity.class);
		// 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP. An existing AF_CertList_Activity is brought
		// forward and the activities above it are closed, and this screen then finishes.
		intent.setFlags(67108864);
		startActivity(intent);

		finish();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		// The same leave check as the delete screen. Back and finish clear the flag first, so only
		// leaving by the user's own choice reports a cancel.
		if ((notifyOnLeave) && (site != null) && (site.isChromeProtocol())) {
			String sb = new StringBuilder()
					.insert(0, site.getCancelCallbackMethod())
					.append(StringTable.decode("")).toString();
			LocalServer sw = LocalServer.getInstance();
			sw.start2(sb);
		}
	}
}
