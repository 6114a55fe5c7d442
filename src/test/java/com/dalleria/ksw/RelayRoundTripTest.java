package com.dalleria.ksw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.TestCertificates;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Date;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import relay.RelayServer;

/** Import and export through the relay stand-in on loopback, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
// The manifest's BaseApplication is not in the build yet (app start issue).
@Config(application = android.app.Application.class)
public class RelayRoundTripTest {
	private static final String DN = "C=KR,O=yessign,OU=personal4IB,OU=NACF,CN=Hong Gildong(HongGD)0001";

	@Test
	public void exportUnderTheImportCodeComesBackWhole() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TestLicence.reset();
		TestLicence.licensedManager(context);
		RSKSWLibrary.STATE |= RSKSWLibrary.STATE_ACTIVATE_ICRP;
		KeyPair keys = TestCertificates.keyPair();
		byte[] cert = TestCertificates.certificate(keys, DN, keys.getPrivate(), DN, "1.2.410.200005.1.1.1",
				new Date(System.currentTimeMillis() + 365L * 86400000L));
		byte[] key = new KSPkcs8Util().encryptPrivateKey(keys.getPrivate().getEncoded(), "right-pass1!".getBytes(StandardCharsets.US_ASCII));

		RelayServer relay = new RelayServer("127.0.0.1", 0);
		relay.start();
		try {
			RSKSWICRProtocol importer = new RSKSWICRProtocol(context, "127.0.0.1", relay.getPort());
			assertTrue(((String) importer.import1().get("CODE")).startsWith("SC"));
			String code = importer.generatedNumber();
			assertTrue(code.matches("[0-9]{12}"));

			RSKSWICRProtocol exporter = new RSKSWICRProtocol(context, "127.0.0.1", relay.getPort());
			assertEquals("SC202", exporter.export1(cert, key, code).get("CODE"));

			Hashtable<String, Object> got = importer.import2();
			assertEquals("SC201", got.get("CODE"));
			assertArrayEquals(cert, (byte[]) got.get("CERT"));
			assertArrayEquals(key, (byte[]) got.get("KEY"));
		} finally {
			relay.close();
		}
	}
}
