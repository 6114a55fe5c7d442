/*
 * Collects an eight-character password through a secure keypad activity, then binds to a USIM
 * service so that a certificate stored there can be deleted. A touch on the password field
 * launches the keypad, and onActivityResult decrypts the returned cipher text with TransKeyCipher,
 * keeping the encoded plain bytes in pinBuffer and showing the returned display text in the field.
 * The large button checks the entered length, shows a progress dialog and calls bindUsim, with
 * results arriving on smartUsimListener. confirmDelete, when called, turns pinBuffer back into raw
 * bytes, asks the USIM to delete the selected certificate by index and prunes the site's cached
 * USIM list. notifyOnLeave decides whether leaving the app by user choice sends the site's cancel
 * callback through LocalServer.
 */
package com.selvetra.touchenappfree.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.privinex.smartusim.SmartUsim;
import com.privinex.smartusim.SmartUsimListener;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.dialog.AlertBuilderHelper;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.dialog.ProgressDialogFactory;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.ui.CertItemView;
import com.selvetra.touchenappfree.ui.PublicBottomBar;
import com.selvetra.touchenappfree.ui.PublicTopBar;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.CertificateRepository;
import com.selvetra.touchenappfree.util.SignException;
import com.selvetra.touchenappfree.util.TransKeyIntentBuilder;
import com.selvetra.touchenappfree.util.UiHandler;
import com.priretec.common.KSHex;
import com.dalleria.api.RaonException;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.service.GetCertList;
import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.TransKeyCipher;

import java.util.Arrays;

public class AF_DeleteUsimCertPwd_Activity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, ITransKeyActionListener {
	AFSite site;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Without a site the layout is still set so the activity has a view, but no listeners,
		// keypad builder or buffer are created and pinBuffer stays null.
		site = getSiteWithNullCheck();
		if (site == null) {
			setContentView(R.layout.af_deleteusimcertpwd_activity);
			return;
		}
		if (site.isCanLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}

		setContentView(R.layout.af_deleteusimcertpwd_activity);
		pinBuffer = new byte[255];

		transKeyIntentBuilder = new TransKeyIntentBuilder(this);

		PublicTopBar topBar = new PublicTopBar(this);
		topBar.setupTopBar();

		topBar.setTitleStep(AF_Sign.decode(""), "");

		PublicBottomBar bottomBar = new PublicBottomBar(this);
		bottomBar.setLargeButton(AlertBuilderHelper.decode(""));
		largeButton = bottomBar.getLargeButton();
		largeButton.setOnClickListener(this);
		bottomBar.getLargeButton().setContentDescription(AF_Sign.decode(""));

		CertItemView view = new CertItemView(this);

		// If the certificate view cannot display, error -4076 is posted to the handler as message
		// -1, and the certificate is still read from the view afterwards.
		try {
			view.display();
		} catch (SignException e) {
			errorCode = Integer.toString(-4076);
			messageHandler.sendMessage(messageHandler.obtainMessage(-1));
		}

		this.selectedCertificate = view.getCertificate();

		// The clear button and edit text belong to an included input layout, so they are looked up
		// inside that container rather than in the whole activity.
		View tmpView = findViewById(inputLayoutId);

		clearButton = (ImageButton) tmpView.findViewById(R.id.ImageButton);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		passwordField = (EditText) tmpView.findViewById(R.id.editText);
		passwordField.setOnTouchListener(this);
	}

	static final int inputLayoutId = R.id.inputlayout01;
	ImageButton clearButton = null;
	EditText passwordField = null;
	ImageButton largeButton = null;
	int pendingRequestCode = 0;
	byte[] pinBuffer = null;
	String pin = "";
	TransKeyIntentBuilder transKeyIntentBuilder;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int viewId = v.getId();
		Object tagObj = v.getTag();
		int resId = 0;
		if (tagObj != null) {
			resId = ((Integer) tagObj).intValue();
		}

		if ((event.getAction() == MotionEvent.ACTION_DOWN) && (viewId == R.id.editText) && (resId == 0)) {
			passwordField.requestFocus();

			Intent intent = transKeyIntentBuilder.buildTransKeyIntent(
					5, 2,
					AlertBuilderHelper.decode(""),
					AF_Sign.decode(""),
					MAXLENGTH_PASSWORD, "", 0, 20);

			startActivityForResult(intent, REQ_GET_PASSWORD);
			// Stored so that onActivityResult can pass it to setPinText. Launching through the
			// overridden startActivityForResult also clears notifyOnLeave, so leaving for the
			// keypad is not reported as a cancel.
			pendingRequestCode = REQ_GET_PASSWORD;
			return true;
		}

		return false;
	}

	/**
	 * Overwrites the current PIN bytes in place. It does nothing when onCreate returned early and
	 * no buffer was allocated.
	 */
	void clearPinBuffer() {
		if (pinBuffer != null) {
			Arrays.fill(pinBuffer, (byte) 1);
		}
	}

	String errorCode = "";
	UiHandler messageHandler = new DeleteUsimPwdHandler(this);
	RSKSWCertificate selectedCertificate;
	ProgressDialog progressDialog;

	@Override
	public void onClick(View view) {
		int clickedViewId = view.getId();
		if (clickedViewId == R.id.af_publicbot_imgbtn_largebutton) {
			if (passwordField.getText().toString().equals("")) {
				Toast.makeText(this, AF_Sign.decode(""), Toast.LENGTH_SHORT).show();
				return;
			}
			if (passwordField.getText().toString().length() != 8) {
				clearPinBuffer();
				passwordField.getText().clear();
				Toast.makeText(this, AlertBuilderHelper.decode(""), Toast.LENGTH_SHORT).show();
				return;
			}

			progressDialog = new ProgressDialogFactory(this)
					.createProgressDialog(AF_Sign.decode(""),
							AlertBuilderHelper.decode(""));
			progressDialog.show();

			try {
				bindUsim();
			} catch (Exception e) {
				e.printStackTrace();
				messageHandler.sendMessage(messageHandler.obtainMessage(-1));
			}
		} else if (clickedViewId == R.id.af_publicbot_imgbtn_smallbutton2) {
			onBackPressed();
		}
	}

	/**
	 * The code argument is not used. The text is both kept in pin and shown in the field.
	 */
	private void setPinText(int code, String pin) {
		this.pin = pin;
		passwordField.setText(this.pin);
	}

	final static int REQ_GET_PASSWORD = 0;
	final static int MAXLENGTH_PASSWORD = 8;
	private boolean notifyOnLeave = true;

	@Override
	public void startActivityForResult(Intent i, int requestCode) {
		notifyOnLeave = false;
		super.startActivityForResult(i, requestCode);
	}

	SmartUsim smartUsim = null;

	/**
	 * The listener passed here receives the service results. bindUsim returns nothing, so progress
	 * continues in the listener rather than in this method.
	 */
	public void bindUsim() throws RaonException, RSKSWException {
		smartUsim = SmartUsim.getInstance(this, smartUsimListener,
				AlertBuilderHelper.decode(""),
				AF_Sign.decode(""), 1);
		smartUsim.bindService("", 25189);
	}

	/**
	 * Initialised with the field declarations, so it already exists when bindUsim passes it to
	 * SmartUsim.
	 */
	public SmartUsimListener smartUsimListener = new UsimResultListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On cancel the shown text is reset and pinBuffer is zeroed. The string read from the
		// cancel data is discarded.
		if (resultCode == Activity.RESULT_CANCELED) {
			if (data != null) {
				data.getStringExtra(AlertBuilderHelper.decode(""));
			}
			setPinText(pendingRequestCode, "");
			Arrays.fill(pinBuffer, (byte) 0);
			return;
		}

		String cipherText = data.getStringExtra(AF_Sign.decode(""));
		String plainForDisplay = data.getStringExtra(AlertBuilderHelper
				.decode(""));

		byte[] secureKey = data
				.getByteArrayExtra(AF_Sign.decode(""));

		int encryptedLen = data.getIntExtra(
				AlertBuilderHelper.decode(""), 0);
		// A returned length of 0 leaves the field and pinBuffer unchanged.
		if (encryptedLen == 0) {
			return;
		}

		TransKeyCipher cipher = new TransKeyCipher(
				AF_Sign.decode(""));
		cipher.setSecureKey(secureKey);

		// The decrypted bytes fill a buffer sized from the returned length. On success pinBuffer
		// becomes their encodeLower form, which confirmDelete reverses with KSHex.decode, and the
		// plain buffer and key are then overwritten with 1s.
		byte[] plainBuf = new byte[encryptedLen];
		boolean decryptResult = cipher
				.getDecryptCipherData(cipherText, plainBuf);

		if (decryptResult) {
			pinBuffer = KSHex.encodeLower(plainBuf).getBytes();

			Arrays.fill(plainBuf, (byte) 1);
			Arrays.fill(secureKey, (byte) 1);

			setPinText(pendingRequestCode, plainForDisplay);
		} else {
			// On a decryption failure, error -4070 is posted as message -1 and the earlier PIN
			// state is kept.
			errorCode = Integer.toString(-4070);
			messageHandler.sendMessage(messageHandler.obtainMessage(-1));
		}
	}

	@Override
	public void done(Intent data) {

	}

	@Override
	public void cancel(Intent data) {

	}

	/**
	 * Result 100 is set when which is positive or the site is not marked USIM; otherwise the
	 * activity finishes without an explicit result. For example, after a deletion that matched a
	 * cached entry, site.setUsim(false) has run, so finishWithResult(-1) still sets 100.
	 */
	final void finishWithResult(int which) {
		if ((which > 0) || (!site.isUsim())) {
			setResult(100);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		notifyOnLeave = false;

		setResult(-1);
		finish();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		// Fires only when the user leaves by choice, the flag is still set and the site uses the
		// Chrome protocol. The site's cancel callback method is prefixed to a decoded suffix and
		// passed to LocalServer.start2.
		if (notifyOnLeave && (site != null) && site.isChromeProtocol()) {
			String sb = new StringBuilder()
					.insert(0, site.getCancelCallbackMethod())
					.append(AlertBuilderHelper.decode("")).toString();
			LocalServer sw = LocalServer.getInstance();
			sw.start2(sb);
		}
	}

	@Override
	public void onDestroy() {
		// The PIN is wiped and the service unbound before the base class tears down.
		clearPinBuffer();
		releaseUsim();
		super.onDestroy();
	}

	@Override
	public void finish() {
		notifyOnLeave = false;
		super.finish();
	}

	/**
	 * Shows a two-button dialog. The positive choice parses the selected certificate's dir path as
	 * the USIM index, so "3" becomes 3. It then passes the decoded PIN to deleteCertUsim, zeroes
	 * that copy and treats a last-error result code of 0 as success.
	 */
	final void confirmDelete() {
		AppAlertBuilder
				.showDialog(
						this,
						AlertBuilderHelper.decode(""),
						AF_Sign.decode(""),
						AlertBuilderHelper.decode(""),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								RSKSWCertificate selectedCert = CertificateRepository
										.getSelectedCert();

								int certIndex = Integer.parseInt(selectedCert
										.getDirPath());

								byte[] infoBuffer = KSHex.decode(pinBuffer);

								smartUsim.deleteCertUsim(certIndex, infoBuffer);

								Arrays.fill(infoBuffer, (byte) 0);

								boolean deleteOk = smartUsim.getLastError().getResultCode() == 0;

								if (deleteOk) {
									// Each cached entry is rebuilt as an RSKSWCertificate so that
									// dir paths can be compared. A match is removed, the list is
									// stored back and the USIM flag is cleared. An emptied list is
									// replaced by null, and exceptions while rebuilding an entry
									// are ignored so the loop goes on.
									GetCertList certList = site
											.getCertListUsim();
									if (certList != null) {
										for (int i = 0; i < certList
												.certlist.size(); i++) {
											try {
												RSKSWCertificate cert = new RSKSWCertificate(
														certList.certlist
																.get(i)
																.cert,
														""
																+ certList
																.certlist
																.get(i)
																.certpath);
												if (cert.getDirPath().equals(
														selectedCert
																.getDirPath())) {
													certList.certlist
															.remove(i);
													site.setCertListUsim(certList);
													site.setUsim(false);
												}
												if (certList.certlist
														.size() == 0) {
													site.setCertListUsim(null);
												}
											} catch (Exception e) {
											}
										}

									}

									// Success and failure both end in a one-button dialog whose
									// button finishes through finishWithResult(-1).
									AppAlertBuilder
											.showSimpleDialog(
													AF_DeleteUsimCertPwd_Activity.this,
													AlertBuilderHelper
															.decode(""),
													AF_Sign
															.decode(""),
													AlertBuilderHelper
															.decode(""),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															finishWithResult(-1);
														}
													});
								} else {
									AppAlertBuilder
											.showSimpleDialog(
													AF_DeleteUsimCertPwd_Activity.this,
													AF_Sign
															.decode(""),
													AlertBuilderHelper
															.decode(""),
													AF_Sign
															.decode(""),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															finishWithResult(-1);
														}
													});
								}
							}
						},
						AF_Sign.decode(""),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// The negative choice unbinds the USIM before finishing, because
								// no deletion will follow.
								releaseUsim();
								finishWithResult(-1);
							}
						});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK. Returning false leaves other keys to default handling.
		if (keyCode == 4) {
			onBackPressed();
		}

		return false;
	}

	/**
	 * If unbindService throws, the exception is swallowed and smartUsim keeps its reference. After
	 * a successful release it is null, so a further call does nothing.
	 */
	final void releaseUsim() {
		try {
			if (smartUsim != null) {
				smartUsim.unbindService();
				smartUsim = null;
			}
		} catch (Exception ex) {
		}
	}
}
