package com.selvetra.touchenappfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.service.GetCertList;
import com.dalleria.service.GetCertList_Parcel;
import com.priretec.common.KSHex;
import com.privinex.smartusim.SmartUsim;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.CertificateRepository;

import java.security.cert.X509Certificate;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import usimtoken.MembershipServer;
import usimtoken.TestTokens;
import usimtoken.UsimToken;

/** Deleting a USIM certificate through AF_DeleteUsimCertPwd_Activity, its listener and handler, from the token stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DeleteUsimCertTest {
	private final MembershipServer server = new MembershipServer(TestTokens.TOKEN_APP);

	@After
	public void release() throws Exception {
		TestTokens.release(server);
	}

	/** The site the start screen leaves: the token's certificates in its USIM list, the first one selected. */
	private static AFSite usimSiteWithTheFirstSelected(X509Certificate[] certs) throws Exception {
		AFSite site = new AFSite();
		GetCertList list = new GetCertList();
		for (int i = 0; i < certs.length; i++) {
			GetCertList_Parcel parcel = new GetCertList_Parcel();
			parcel.cert = certs[i].getEncoded();
			parcel.certpath = String.valueOf(i);
			list.certlist.add(parcel);
		}
		site.setCertListUsim(list);
		site.setUsim(true);
		BaseApplication.getInstance().setSite(site);
		CertificateRepository.setSelectedCert(new RSKSWCertificate(certs[0].getEncoded(), "0"));
		return site;
	}

	@Test
	public void deletesTheSelectedCertificateAndReturns100() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		X509Certificate[] certs = new X509Certificate[2];
		UsimToken token = TestTokens.token(certs);
		TestTokens.joinVendorOne(app, server, token);
		AFSite site = usimSiteWithTheFirstSelected(certs);
		AF_DeleteUsimCertPwd_Activity activity = Robolectric.buildActivity(AF_DeleteUsimCertPwd_Activity.class).setup().get();

		// The keypad's result comes under hidden extra keys: this begins behind onActivityResult, with the PIN where it leaves it.
		activity.pinBuffer = KSHex.encodeLower(TestTokens.PIN.getBytes()).getBytes();
		activity.passwordField.setText(TestTokens.PIN);
		activity.findViewById(R.id.af_publicbot_imgbtn_largebutton).performClick();
		// bindUsim passes hidden site and CP codes, for which getInstance gives null, and reports the failed bind: this drops
		// that report and does its two calls with real ones, after the member lookup that the start screen makes on the
		// shared instance.
		activity.messageHandler.removeMessages(-1);
		activity.smartUsim = SmartUsim.getInstance(activity, activity.smartUsimListener, "site", "cp", 1);
		assertTrue(activity.smartUsim.isMember());
		activity.smartUsim.bindService("", 25189);
		for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}

		ManagerChangePwdTest.pressOk();
		assertEquals(1, token.count());
		assertEquals(1, site.getCertListUsim().certlist.size());
		ManagerChangePwdTest.pressOk();
		assertTrue(activity.isFinishing());
		assertEquals(100, shadowOf(activity).getResultCode());
	}

	@Test
	public void aBindThatFailsEndsTheProgressInTheErrorNotice() throws Exception {
		X509Certificate[] certs = new X509Certificate[1];
		TestTokens.joinVendorOne(RuntimeEnvironment.getApplication(), server, TestTokens.token(certs));
		usimSiteWithTheFirstSelected(certs);
		AF_DeleteUsimCertPwd_Activity activity = Robolectric.buildActivity(AF_DeleteUsimCertPwd_Activity.class).setup().get();

		activity.passwordField.setText(TestTokens.PIN);
		// The hidden site and CP codes make getInstance give null, so the bind fails.
		activity.findViewById(R.id.af_publicbot_imgbtn_largebutton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.progressDialog.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}
}
