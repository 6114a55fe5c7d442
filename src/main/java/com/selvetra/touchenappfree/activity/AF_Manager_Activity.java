/*
 * Shows the selected certificate and offers actions on it: delete only for a USIM site, otherwise
 * change password and self-check. loadCerts rereads the certificate store, points the selection at
 * the fresh object with the same subject DN, and takes cert from CertItemView. The self-check goes
 * through the keypad with request code REQ_VERIFY. For other requests, result 100 jumps back to
 * the certificate list and RESULT_OK posts message -1 to handler.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.selvetra.touchenappfree.AppText;
import com.selvetra.touchenappfree.ConstText;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.ui.CertItemView;
import com.selvetra.touchenappfree.ui.PublicTopBar;
import com.selvetra.touchenappfree.util.CertificateManager;
import com.selvetra.touchenappfree.util.CertificateRepository;
import com.selvetra.touchenappfree.util.SignException;
import com.selvetra.touchenappfree.util.TransKeyIntentBuilder;
import com.selvetra.touchenappfree.util.UiHandler;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.service.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/** Management of the certificate picked on the list: change password, self-check, USIM delete. */
public class AF_Manager_Activity extends BaseActivity {
	/**
	 * Request code of the self-check keypad; onActivityResult treats any other code as a result
	 * from another screen.
	 */
	static final int REQ_VERIFY = 1;
	AFSite site;
	/**
	 * loadCerts refills this list in place on each call.
	 */
	ArrayList<RSKSWCertificate> certList = new ArrayList<>();
	RSKSWCertificate cert;
	UiHandler handler = new ManagerHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.af_manager_activity);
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

		// A USIM certificate has no key file to re-seal: it can only be deleted
		findViewById(R.id.btn_changepwd).setOnClickListener(new ManagerChangePwdClickListener(this));
		findViewById(R.id.btn_verify).setOnClickListener(new ManagerClickListener(this));
		findViewById(R.id.btn_delete).setOnClickListener(new ManagerDeleteClickListener(this));
		findViewById(R.id.btn_changepwd).setVisibility(site.isUsim() ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_verify).setVisibility(site.isUsim() ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_delete).setVisibility(site.isUsim() ? View.VISIBLE : View.GONE);

		// Also fills cert, which the self-check needs later.
		loadCerts(certList);
	}

	/** Reads the certificates again, keeps the selected one current and shows it. */
	void loadCerts(ArrayList<RSKSWCertificate> list) {
		try {
			// Read before the list is reloaded, so its subject DN can be matched against the fresh
			// objects.
			RSKSWCertificate selected = CertificateRepository.getSelectedCert();
			list.clear();
			// USIM sites list every certificate; file sites list only the usable ones.
			list.addAll(site.isUsim() ? CertificateRepository.loadCertificates() : CertificateRepository.loadUsableCertificates());
			for (RSKSWCertificate c : list) {
				// Matching by subject DN swaps the stored selection for the reloaded object; with
				// duplicates the last match wins, and with no match the old selection stays.
				if (c.getSubjectDn().equals(selected.getSubjectDn())) {
					CertificateRepository.setSelectedCert(c);
				}
			}
			CertItemView view = new CertItemView(this);
			view.display();
			cert = view.getCertificate();
		} catch (RSKSWException | SignException e) {
			// On failure, the dialog's OK goes to ManagerExitDialogListener.
			AppAlertBuilder.showSimpleDialog(this, ConstText.decode(""), e.getMessage(), R.string.ok, new ManagerExitDialogListener(this));
		}
	}

	/** Checks that the key opens with the typed password and matches the certificate. */
	void handleClick() {
		// Uses the same keypad settings as the password-change fields; the answer arrives in
		// onActivityResult under REQ_VERIFY.
		startActivityForResult(new TransKeyIntentBuilder(this).buildTransKeyIntent(5, 2, AppText.decode(""), StringUtils.decode(""), 32, AppText.decode(""), 0, 20), REQ_VERIFY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_VERIFY) {
			if (resultCode == RESULT_OK) {
				// A cancelled keypad or an empty result gives null, and no check is made.
				byte[] pwd = AF_ChangeCertPwd_Activity.decryptKeypadResult(data);
				if (pwd != null) {
					verify(pwd);
				}
			}
		} else if (resultCode == 100) {
			Intent intent = new Intent(this, AF_CertList_Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (resultCode == RESULT_OK) {
			handler.sendMessage(handler.obtainMessage(-1));
		}
	}

	private void verify(byte[] pwd) {
		try {
			// Success shows verify_cert_ok and a SignException shows its message; either way, pwd
			// is overwritten with 0x01 in finally.
			new CertificateManager(cert).verifySelf(new String(pwd), cert.getSubjectDn());
			AppAlertBuilder.showSimpleDialog(this, ConstText.decode(""), getString(R.string.verify_cert_ok), R.string.ok, null);
		} catch (SignException e) {
			AppAlertBuilder.showSimpleDialog(this, ConstText.decode(""), e.getMessage(), R.string.ok, null);
		} finally {
			Arrays.fill(pwd, (byte) 0x01);
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks first; only OK reaches ManagerExitDialogListener, and cancel has no listener.
		AppAlertBuilder.showDialog(this, ConstText.decode(""), R.string.manager_exit, R.string.ok, new ManagerExitDialogListener(this), R.string.cancel, null);
	}
}
