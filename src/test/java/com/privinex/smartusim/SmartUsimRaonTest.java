package com.privinex.smartusim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.security.cert.X509Certificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import usimtoken.MembershipServer;
import usimtoken.TestTokens;
import usimtoken.UsimToken;

/** The vendor-1 USIM jobs through SmartUsim, as the screens call it, against the token app's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartUsimRaonTest {
	private final X509Certificate[] certs = new X509Certificate[2];
	private final MembershipServer server = new MembershipServer(TestTokens.TOKEN_APP);
	private UsimToken token;
	private SmartUsim usim;
	private int bound = -1;

	/** An SK subscriber who joined vendor 1, with the token app installed and bound. */
	@Before
	public void bind() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		token = TestTokens.token(certs);
		TestTokens.joinVendorOne(app, server, token);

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
		TestTokens.release(server);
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

	@Test
	public void installFromTheApplicationContextOpensTheMarketPage() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).deletePackage(TestTokens.TOKEN_APP);
		usim.install();
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + TestTokens.TOKEN_APP, market.getDataString());
	}
}
