/*
 * Collects the old, new and confirmation passwords for the certificate that CertItemView shows,
 * each from a secure keypad activity, then changes that certificate's password on a worker thread.
 * Touching a field starts the keypad with the field's index as the request code. onActivityResult
 * decrypts the returned bytes into the matching slot of passwords and puts a string extra of the
 * result in the box. onClick copies the three slots and passes them to
 * CertificateManager.changePassword2. The outcome reaches the UI thread through handler as message
 * 0 or -1, and errorMessage holds the failure text.
 */
package com.selvetra.touchenappfree.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.selvetra.touchenappfree.AppText;
import com.selvetra.touchenappfree.ConstText;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.dialog.ProgressDialogFactory;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.ui.CertItemView;
import com.selvetra.touchenappfree.ui.PublicTopBar;
import com.selvetra.touchenappfree.util.CertificateManager;
import com.selvetra.touchenappfree.util.MessageHandler;
import com.selvetra.touchenappfree.util.SignException;
import com.selvetra.touchenappfree.util.TransKeyIntentBuilder;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.service.StringUtils;
import com.quarira.transkey.TransKeyCipher;

import java.util.Arrays;

/** Changes a file certificate's password: old, new and confirmation through the keypad. */
public class AF_ChangeCertPwd_Activity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {
	AFSite site;
	RSKSWCertificate selected;
	ProgressDialog progressDialog;
	/**
	 * Text of the last failure, set just before message -1 is sent to handler.
	 */
	String errorMessage = "";
	MessageHandler handler = new ChangeCertPwdHandler(this);
	TransKeyIntentBuilder transKeyIntent;
	/**
	 * The order is old, new, confirm: a field's index is both its keypad request code and its slot
	 * in passwords.
	 */
	EditText[] fields;
	/**
	 * Holds the decrypted keypad bytes for each field, null until that field has a result;
	 * clearPassword wipes a slot before it is replaced or dropped.
	 */
	byte[][] passwords = new byte[3][];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.af_changecertpwd_activity);
		site = getSiteWithNullCheck();
		if (site == null) {
			return;
		}
		if (site.isCanLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}

		PublicTopBar topBar = new PublicTopBar(this);
		topBar.setupTopBar();
		topBar.setTitleStep(ConstText.decode(""), "");

		transKeyIntent = new TransKeyIntentBuilder(this);
		progressDialog = new ProgressDialogFactory(this).createProgressDialog(AppText.decode(""), StringUtils.decode(""));

		fields = new EditText[]{findViewById(R.id.editText_oldpwd), findViewById(R.id.editText_newpwd), findViewById(R.id.editText_confirmpwd)};
		for (EditText field : fields) {
			field.setOnTouchListener(this);
		}
		findViewById(R.id.btn_ok).setOnClickListener(this);

		CertItemView view = new CertItemView(this);
		try {
			view.display();
		} catch (SignException e) {
			// A failure to show the certificate takes the same -1 path that a failed password
			// change uses.
			errorMessage = e.getMessage();
			handler.sendMessage(handler.obtainMessage(-1));
		}
		selected = view.getCertificate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.requestFocus();
			// The request code is the touched field's position in fields, e.g. 1 for the
			// new-password box, so onActivityResult knows which slot to fill; returning true
			// consumes the down event.
			startActivityForResult(transKeyIntent.buildTransKeyIntent(5, 2, AppText.decode(""), StringUtils.decode(""), 32, AppText.decode(""), 0, 20),
					Arrays.asList(fields).indexOf(v));
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores results for request codes that are not a field index.
		if (requestCode < 0 || requestCode >= fields.length) {
			return;
		}
		// The old bytes are wiped even when the keypad was cancelled, so a cancel leaves the slot
		// null and the box empty, and onClick then refuses.
		clearPassword(requestCode);
		fields[requestCode].setText("");
		if (resultCode == RESULT_OK) {
			passwords[requestCode] = decryptKeypadResult(data);
			if (passwords[requestCode] != null) {
				fields[requestCode].setText(data.getStringExtra(StringUtils.decode("")));
			}
		}
	}

	/** The keypad's typed bytes, decrypted as AF_SignCertPwd does; null when there are none. */
	static byte[] decryptKeypadResult(Intent data) {
		String cipherText = data.getStringExtra(AppText.decode(""));
		byte[] secureKey = data.getByteArrayExtra(AppText.decode(""));
		int encryptedLength = data.getIntExtra(StringUtils.decode(""), 0);
		// A missing or zero length extra gives null, and no decryption is attempted.
		if (encryptedLength == 0) {
			return null;
		}
		TransKeyCipher cipher = new TransKeyCipher(AppText.decode(""));
		cipher.setSecureKey(secureKey);
		// The output buffer is sized by the length the keypad reported, and the decrypt call fills
		// it in place.
		byte[] plain = new byte[encryptedLength];
		boolean decrypted = cipher.getDecryptCipherDataExWithPadding(cipherText, plain);
		if (secureKey != null) {
			// The session key is overwritten as soon as decryption is done, whether it succeeded
			// or not.
			Arrays.fill(secureKey, (byte) 0x01);
		}
		if (!decrypted) {
			Arrays.fill(plain, (byte) 0x01);
			return null;
		}
		return plain;
	}

	@Override
	public void onClick(View v) {
		// This only checks that all three are present, not that the new and confirmation passwords
		// match.
		if (passwords[0] == null || passwords[1] == null || passwords[2] == null) {
			Toast.makeText(this, AppText.decode(""), Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog.show();
		// The clones let the worker wipe its own copies in finally, while the UI slots stay owned
		// by onActivityResult and onDestroy, which may clear them while the change runs.
		final byte[][] work = {passwords[0].clone(), passwords[1].clone(), passwords[2].clone()};
		new Thread(() -> {
			try {
				// Only a return value of 0 sends message 0; a SignException or RSKSWException
				// sends -1.
				if (new CertificateManager(selected).changePassword2(work[0], work[1], work[2]) == 0) {
					handler.sendMessage(handler.obtainMessage(0));
				}
			} catch (SignException | RSKSWException e) {
				errorMessage = e.getMessage();
				handler.sendMessage(handler.obtainMessage(-1));
			} finally {
				for (byte[] w : work) {
					Arrays.fill(w, (byte) 0x01);
				}
			}
		}).start();
	}

	/**
	 * Shows a one-button dialog whose dismissal goes to ChangePwdDismissListener together with the
	 * finishOnOk flag.
	 */
	void showResultDialog(String title, String message, boolean finishOnOk) {
		AppAlertBuilder.showSimpleDialog(this, title, message, R.string.ok, new ChangePwdDismissListener(this, finishOnOk));
	}

	/**
	 * Fills the array with 0x01 rather than only dropping the reference, so the secret does not
	 * stay in it; a null slot is left alone.
	 */
	private void clearPassword(int index) {
		if (passwords[index] != null) {
			Arrays.fill(passwords[index], (byte) 0x01);
			passwords[index] = null;
		}
	}

	@Override
	public void onDestroy() {
		// Wipes all three slots before the screen goes away; the worker wipes its clones itself.
		for (int i = 0; i < passwords.length; i++) {
			clearPassword(i);
		}
		super.onDestroy();
	}
}
