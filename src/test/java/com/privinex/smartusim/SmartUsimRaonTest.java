package com.privinex.smartusim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dalleria.api.Raon_Http;

import java.lang.reflect.Field;
import java.security.cert.X509Certificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import usimtoken.MembershipServer;
import usimtoken.MobileTokenService;
import usimtoken.TestTokens;
import usimtoken.UsimToken;

/** The vendor-1 USIM jobs through SmartUsim, as the screens call it, against the token app's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartUsimRaonTest {
	private static final String TOKEN_APP = "com.dalleria.mobiletoken";
	private final X509Certificate[] certs = new X509Certificate[2];
	private final MembershipServer server = new MembershipServer(TOKEN_APP);
	private UsimToken token;
	private SmartUsim usim;
	private int bound = -1;

	/** An SK subscriber who joined vendor 1, with the token app installed and bound. */
	@Before
	public void bind() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		token = TestTokens.token(certs);
		server.add("01012345678", new MembershipServer.Member(true, 1, "8982300000000000001"));
		Raon_Http.serverAddress = server.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setNetworkOperatorName("SKTelecom");
		phone.setSimOperator("45005");
		phone.setLine1Number("01012345678");
		PackageInfo tokenApp = new PackageInfo();
		tokenApp.packageName = TOKEN_APP;
		tokenApp.versionCode = 30;
		tokenApp.applicationInfo = new ApplicationInfo();
		tokenApp.applicationInfo.packageName = TOKEN_APP;
		shadowOf(app.getPackageManager()).installPackage(tokenApp);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.dalleria.Usim_Mobile.SERVICE").setPackage(TOKEN_APP),
				new ComponentName(TOKEN_APP, "usimtoken.MobileTokenService"), new MobileTokenService(token));

		// The screens pass hidden site and CP codes ("" here), for which getInstance gives null;
		// this begins behind them with real ones.
		usim = SmartUsim.getInstance(app, (type, code) -> bound = code.getResultCode(), "site", "cp", 1);
		assertTrue(usim.isMember());
		usim.bindService("", 25189);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, bound);
		assertTrue(usim.isPossibleService());
	}

	@After
	public void release() throws Exception {
		Raon_Http.serverAddress = null;
		server.stop();
		Field instance = SmartUsim.class.getDeclaredField("mThis");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void readsBothCertificates() throws Exception {
		assertEquals(2, usim.getCertCount());
		assertArrayEquals(certs[0].getEncoded(), usim.getCertificate(0));
		assertArrayEquals(certs[1].getEncoded(), usim.getCertificate(1));
	}

	@Test
	public void wrongPinUsesUpATry() {
		assertEquals(1001, usim.checkPassword("87654321".getBytes()).getResultCode());
		assertEquals(UsimToken.MAX_RETRY - 1, token.retryCount());
		assertEquals(0, usim.checkPassword(TestTokens.PIN.getBytes()).getResultCode());
		assertEquals(UsimToken.MAX_RETRY, token.retryCount());
	}

	@Test
	public void signatureVerifiesWithTheCertificate() throws Exception {
		byte[] text = "sign me".getBytes();
		byte[] signed = usim.sign(1, TestTokens.PIN.getBytes(), 5, text, "");
		assertTrue(TestTokens.verifies(certs[1], text, signed));
	}

	@Test
	public void deletesOneCertificate() throws Exception {
		assertEquals(2, usim.getCertCount());
		assertEquals(0, usim.deleteCertUsim(0, TestTokens.PIN.getBytes()).getResultCode());
		assertEquals(1, usim.getCertCount());
		assertArrayEquals(certs[1].getEncoded(), usim.getCertificate(0));
	}
}
