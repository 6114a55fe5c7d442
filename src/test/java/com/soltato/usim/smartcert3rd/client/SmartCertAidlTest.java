/*
 * Robolectric tests of SmartCertAidl against a SmartCertTokenService backed by a UsimToken holding
 * two certificates. Setup registers the service for its component name, creates the client with a
 * listener that keeps the bind result, and binds the service with the client's own connection, so
 * each test starts from a successful bind. The tests then count, read, sign with and delete
 * certificates through the client, and compare the results with the certificates TestTokens
 * generated into the token.
 */
package com.soltato.usim.smartcert3rd.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.soltato.usim.smartcert3rd.SmartCertResult;
import com.soltato.usim.smartcert3rd.SmartCertSignOption;
import com.soltato.usim.smartcert3rd.SmartCertSignType;

import java.security.cert.X509Certificate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import usimtoken.SmartCertTokenService;
import usimtoken.TestTokens;
import usimtoken.UsimToken;

/** The vendor-2 calls SmartUsim makes through dream_Aidl, against the token app's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartCertAidlTest {
	/**
	 * TestTokens.token fills both slots in place. Index i here is the certificate in the token's
	 * room i.
	 */
	private final X509Certificate[] certs = new X509Certificate[2];
	/**
	 * This is set by onSmartCertBind when the bind completes.
	 */
	private SmartCertResult bound;
	private SmartCertAidl aidl;

	/** A token with two certificates, bound as SmartUsim.bindService binds it. */
	@Before
	public void bind() throws Exception {
		UsimToken token = TestTokens.token(certs);
		ComponentName service = new ComponentName("usimtoken", "SmartCertTokenService");
		// After this, a bind to this component name reaches this service instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, new SmartCertTokenService(token));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		aidl = new SmartCertAidl(activity, new SmartCertListener() {
			public void onSmartCertBind(SmartCertResult result) {
				bound = result;
			}

			// Left empty because installation is not exercised here.
			public void onSmartCertIntalled(SmartCertResult result) {
			}
		}, "", 25189);
		// bindSmartCert stops at its own string table (SmartCertAidl:97 reads past it), so this
		// makes the bind that follows its carrier check, with the connection it hands on.
		activity.getApplicationContext().bindService(new Intent().setComponent(service), aidl.mServiceConnection, Context.BIND_AUTO_CREATE);
		// Idling delivers the service connection, which leads to onSmartCertBind.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SmartCertResult.SUCCESS, bound.getResultCode());
	}

	@Test
	public void readsBothCertificates() throws Exception {
		assertEquals(2, aidl.getCertCount());
		assertArrayEquals(certs[0].getEncoded(), aidl.getCertificate(0));
		assertArrayEquals(certs[1].getEncoded(), aidl.getCertificate(1));
		// The client reports the issuer with a lower-case attribute name, so the prefix is checked
		// in that form.
		assertTrue(aidl.getIssuerDN(1).startsWith("cn=Test CA,"));
	}

	@Test
	public void wrongPinUsesUpATry() throws Exception {
		// A wrong PIN is reported as incorrect and uses up one try. The right PIN then restores
		// the count to MAX_RETRY.
		assertEquals(SmartCertResult.PASSWORD_INCORRECT_PIN_NUMBER, aidl.login("87654321".getBytes()).getResultCode());
		assertEquals(UsimToken.MAX_RETRY - 1, aidl.getRetryPinCount());
		assertEquals(SmartCertResult.SUCCESS, aidl.login("12345678".getBytes()).getResultCode());
		assertEquals(UsimToken.MAX_RETRY, aidl.getRetryPinCount());
	}

	@Test
	public void signsOnlyAfterThePin() throws Exception {
		byte[] text = "sign me".getBytes();
		// Without a login, signing returns null and the result code is SERVICE_NOT_LOGIN_READY.
		assertNull(aidl.getSignedData(1, SmartCertSignType.SIGNATURE, SmartCertSignOption.OPTION_NONE, text, ""));
		assertEquals(SmartCertResult.SERVICE_NOT_LOGIN_READY, aidl.getResultCode().getResultCode());
		aidl.login("12345678".getBytes());
		// After login, the signature over the text verifies with the second certificate's key.
		byte[] signed = aidl.getSignedData(1, SmartCertSignType.SIGNATURE, SmartCertSignOption.OPTION_NONE, text, "");
		assertTrue(TestTokens.verifies(certs[1], text, signed));
	}

	@Test
	public void deletesOneCertificate() throws Exception {
		aidl.login("12345678".getBytes());
		// After deleting room 0, the count drops to 1 and the remaining certificate moves to index
		// 0.
		assertEquals(SmartCertResult.SUCCESS, aidl.deleteCertAndPriKey(0).getResultCode());
		assertEquals(1, aidl.getCertCount());
		assertArrayEquals(certs[1].getEncoded(), aidl.getCertificate(0));
	}
}
