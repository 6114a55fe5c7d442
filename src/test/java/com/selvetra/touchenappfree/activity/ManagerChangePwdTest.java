/*
 * Robolectric tests for changing a file certificate's password through AF_ChangeCertPwd_Activity,
 * with the licence check in place. Setup writes a fresh certificate and its key, encrypted under
 * PWD, into the app's data directory, then selects the certificate the licensed manager lists.
 * change() fills the screen's three password slots, clicks OK and polls the main looper until the
 * wrapped handler has recorded a message code (0 for success, -1 for refusal). The tests then read
 * those codes, close the latest dialog with pressOk(), and ask the manager whether the old or the
 * new password opens the stored key.
 */
package com.selvetra.touchenappfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.TestCertificates;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWUtils;
import com.dalleria.ksw.TestLicence;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.CertificateRepository;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Changing a file certificate's password through AF_ChangeCertPwd_Activity's own thread, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ManagerChangePwdTest {
	/**
	 * ASCII bytes are what the keypad leaves in the screen's password slots; the same bytes
	 * encrypt the stored key in setup.
	 */
	private static final byte[] PWD = "right-pass1!".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] NEW_PWD = "new-pass22@".getBytes(StandardCharsets.US_ASCII);

	private RSKSWCertManager manager;
	private RSKSWCertificate cert;
	/**
	 * Holds each msg.what the wrapped handler receives, in arrival order. The polling loops stop
	 * as soon as it is non-empty.
	 */
	private final List<Integer> messages = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void storeCertificateBehindLicenceCheck() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The reset comes before licensedManager, so every test builds its manager from the test
		// licence's starting state.
		TestLicence.reset();
		manager = TestLicence.licensedManager(context);
		KeyPair caKeys = TestCertificates.keyPair();
		KeyPair userKeys = TestCertificates.keyPair();
		// The user certificate is issued under the CA key and expires a year from now (365 ×
		// 86,400,000 ms), so it is still valid during the test.
		byte[] userCert = TestCertificates.certificate(userKeys, "C=KR,O=yessign,OU=personal4IB,OU=NACF,CN=Hong Gildong(HongGD)0001",
				caKeys.getPrivate(), "C=KR,O=yessign,OU=AccreditedCA,CN=yessignCA Class 2", "1.2.410.200005.1.1.1",
				new Date(System.currentTimeMillis() + 365L * 86400000L));
		// get(0) below picks up the certificate written to this directory, so the cert and key
		// files must exist before getArrCert is called.
		String dir = context.getApplicationInfo().dataDir + "/NPKI/yessign/USER/user";
		RSKSWUtils.saveFileAppend(RSKSWUtils.makeCertFilePath(dir), userCert, false);
		// The key is stored encrypted under PWD, so checkPassword(cert, PWD) stays true until a
		// change succeeds.
		RSKSWUtils.saveFileAppend(RSKSWUtils.makeKeyFilePath(dir), new KSPkcs8Util().encryptPrivateKey(userKeys.getPrivate().getEncoded(), PWD), false);
		cert = manager.getArrCert().get(0);

		// This is a bare AFSite with no auto certificate or reuse index set, unlike the site built
		// in the auto-certificate test.
		BaseApplication.getInstance().setSite(new AFSite());
		// The screen changes the password of whichever certificate is selected here.
		CertificateRepository.setSelectedCert(cert);
	}

	/** Types the three passwords as the keypad would leave them, presses OK and waits for the screen's thread. */
	private AF_ChangeCertPwd_Activity change(byte[] oldPwd, byte[] newPwd, byte[] confirmPwd) throws Exception {
		AF_ChangeCertPwd_Activity activity = Robolectric.buildActivity(AF_ChangeCertPwd_Activity.class).setup().get();
		// This wrapper records the code and then calls the real handler, so the screen still shows
		// its dialog and can finish.
		activity.handler = new ChangeCertPwdHandler(activity) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
				super.handleMessage(msg);
			}
		};
		// The slots get copies, so the shared constants stay intact whatever the screen does with
		// its arrays.
		activity.passwords[0] = oldPwd.clone();
		activity.passwords[1] = newPwd.clone();
		activity.passwords[2] = confirmPwd.clone();
		activity.findViewById(R.id.btn_ok).performClick();
		// This waits at most 200 × 25 ms = 5 s. Each round idles the main looper so a message
		// posted by the screen's thread gets delivered.
		for (int i = 0; i < 200 && messages.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/**
	 * Clicks the latest dialog's positive button, then idles the main looper so any finish or
	 * result set by the click has happened before the caller asserts.
	 */
	static AlertDialog pressOk() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void rightOldPasswordReSealsTheKeyAndReturnsOk() throws Exception {
		AF_ChangeCertPwd_Activity activity = change(PWD, NEW_PWD, NEW_PWD);

		// Exactly one message came back, with code 0, so the thread reported success once.
		assertEquals(Collections.singletonList(0), messages);
		pressOk();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Afterwards only the new password opens the key, which shows the key was re-encrypted
		// rather than copied. The clones keep the constants away from the manager.
		assertTrue(manager.checkPassword(cert, NEW_PWD.clone()));
		assertFalse(manager.checkPassword(cert, PWD.clone()));
	}

	/** The screen is destroyed (turned, say) while its thread changes the password: the typed passwords still go through. */
	@Test
	public void destroyDuringTheChangeKeepsTheTypedPasswords() throws Exception {
		// The controller is kept so the test can drive the screen through pause, stop and destroy.
		ActivityController<AF_ChangeCertPwd_Activity> controller = Robolectric.buildActivity(AF_ChangeCertPwd_Activity.class).setup();
		AF_ChangeCertPwd_Activity activity = controller.get();
		// This handler only records the code and does not call super, so nothing tries to show a
		// dialog on the destroyed screen.
		activity.handler = new ChangeCertPwdHandler(activity) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		activity.passwords[0] = PWD.clone();
		activity.passwords[1] = NEW_PWD.clone();
		activity.passwords[2] = NEW_PWD.clone();
		activity.findViewById(R.id.btn_ok).performClick();
		// The screen is destroyed right after OK and before any polling, so the change thread runs
		// on after the screen is gone.
		controller.pause().stop().destroy();
		for (int i = 0; i < 200 && messages.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(Collections.singletonList(0), messages);
		// The typed passwords were used despite the destroy, because the new password now opens
		// the key.
		assertTrue(manager.checkPassword(cert, NEW_PWD.clone()));
	}

	/** The screen's thread refused: its error is shown, the screen stays and the old password still checks. */
	private void assertRefusedAndUnchanged(AF_ChangeCertPwd_Activity activity) throws Exception {
		// Refusal comes back as a single -1 message.
		assertEquals(Collections.singletonList(-1), messages);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog shows exactly the screen's errorMessage field.
		assertEquals(activity.errorMessage, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		pressOk();
		// The screen does not finish after the error, so the user can try again.
		assertFalse(activity.isFinishing());
		assertTrue(manager.checkPassword(cert, PWD.clone()));
	}

	@Test
	public void managerWithAStoredAutoCertificateNoLongerUsableShowsTheError() throws Exception {
		KeyPair other = TestCertificates.keyPair();
		AFSite site = new AFSite();
		// This site carries a reuse index and an auto certificate made for a key that is not
		// stored here. The certificate's expiry is one day in the past (now − 86,400,000 ms).
		site.setReuseIndex("0011aabb");
		site.setAutoCert(TestCertificates.certificate(other, "C=KR,O=yessign,OU=personal4IB,CN=Kim Cheolsu()0002",
				other.getPrivate(), "C=KR,O=yessign,CN=yessignCA Class 2", "1.2.410.200005.1.1.1",
				new Date(System.currentTimeMillis() - 86400000L)));
		BaseApplication.getInstance().setSite(site);
		// Simply starting the manager screen is enough to raise the error dialog checked next.
		Robolectric.buildActivity(AF_Manager_Activity.class).setup();
		assertEquals("-4076", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void wrongOldPasswordShowsTheErrorAndChangesNothing() throws Exception {
		assertRefusedAndUnchanged(change("wrong-pass1!".getBytes(StandardCharsets.US_ASCII), NEW_PWD, NEW_PWD));
	}

	@Test
	public void mismatchedConfirmationShowsTheErrorAndChangesNothing() throws Exception {
		// The confirmation differs from the new password by one character.
		assertRefusedAndUnchanged(change(PWD, NEW_PWD, "new-pass23@".getBytes(StandardCharsets.US_ASCII)));
		// The new password must not open the key either, so nothing was half-applied.
		assertFalse(manager.checkPassword(cert, NEW_PWD.clone()));
	}
}
