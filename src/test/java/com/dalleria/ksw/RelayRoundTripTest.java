package com.dalleria.ksw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.TestCertificates;
import com.selvetra.touchenappfree.util.CertificateManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import relay.RelayServer;

/**
 * A certificate leaves one app folder through the relay stand-in on loopback under the importer's code, and the
 * import saves it into an empty app folder the way the import screen does; behind the licence check.
 */
@RunWith(RobolectricTestRunner.class)
public class RelayRoundTripTest {
	private static final String DN = "C=KR,O=yessign,OU=personal4IB,OU=NACF,CN=Hong Gildong(HongGD)0001";
	private static final byte[] PWD = "right-pass1!".getBytes(StandardCharsets.US_ASCII);

	private Context context;
	private RSKSWCertManager manager;
	private RelayServer relay;
	private RSKSWICRProtocol importer;
	private RSKSWCertificate exported;

	@Before
	public void certificateInOneFolderAndAnImportWaiting() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestLicence.reset();
		manager = TestLicence.licensedManager(context);
		RSKSWLibrary.STATE |= RSKSWLibrary.STATE_ACTIVATE_ICRP;
		KeyPair keys = TestCertificates.keyPair();
		byte[] cert = TestCertificates.certificate(keys, DN, keys.getPrivate(), DN, "1.2.410.200005.1.1.1",
				new Date(System.currentTimeMillis() + 365L * 86400000L));
		manager.setCertSavingMode(RSKSWCertManager.CERT_IN_APP_CUSTOM, "from");
		assertTrue(manager.saveCert(cert, new KSPkcs8Util().encryptPrivateKey(keys.getPrivate().getEncoded(), PWD.clone())));
		manager.setCertLoadingMode(RSKSWCertManager.CERT_IN_APP_CUSTOM | RSKSWCertManager.CERT_FILTER_NPKI, "from");
		exported = manager.getArrCert().get(0);
		manager.setCertLoadingMode(RSKSWCertManager.CERT_IN_APP | RSKSWCertManager.CERT_FILTER_NPKI);
		assertTrue(manager.getArrCert().isEmpty());

		relay = new RelayServer("127.0.0.1", 0);
		relay.start();
		importer = new RSKSWICRProtocol(context, "127.0.0.1", relay.getPort());
		assertTrue(((String) importer.import1().get("CODE")).startsWith("SC"));
	}

	@After
	public void closeRelay() throws Exception {
		relay.close();
	}

	private String export(String code) throws RSKSWException {
		RSKSWICRProtocol exporter = new RSKSWICRProtocol(context, "127.0.0.1", relay.getPort());
		return (String) exporter.export1(exported.getCertData(), exported.getKeyData(), code).get("CODE");
	}

	@Test
	public void exportUnderTheImportCodeIsSavedAndOpensUnderTheSamePassword() throws Exception {
		String code = importer.generatedNumber();
		assertTrue(code.matches("[0-9]{12}"));
		assertEquals("SC202", export(code));

		Hashtable<String, Object> got = importer.import2();
		assertEquals("SC201", got.get("CODE"));
		CertificateManager.saveCertificate((byte[]) got.get("CERT"), (byte[]) got.get("KEY"), null, null);

		ArrayList<RSKSWCertificate> saved = manager.getArrCert();
		assertEquals(1, saved.size());
		assertArrayEquals(exported.getCertData(), saved.get(0).getCertData());
		assertTrue(manager.checkPassword(saved.get(0), PWD.clone()));
		assertFalse(manager.checkPassword(saved.get(0), "wrong-pass1!".getBytes(StandardCharsets.US_ASCII)));
	}

	@Test
	public void exportUnderAnotherCodeGivesTheImportAnErrorAndSavesNothing() throws Exception {
		String code = importer.generatedNumber();
		String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
		assertEquals("PT117", export(wrong));

		Hashtable<String, Object> got = importer.import2();
		assertEquals("PT115", got.get("CODE"));
		assertNull(got.get("CERT"));
		assertTrue(manager.getArrCert().isEmpty());
	}
}
