package com.dalleria.ksw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.TestCertificates;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.cms.ContentInfo;
import org.spongycastle.asn1.cms.SignedData;
import org.spongycastle.asn1.cms.SignerInfo;

/** The certificate jobs through RSKSWCertManager, started behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class CertManagerTest {
	private static final byte[] PWD = "right-pass1!".getBytes(StandardCharsets.US_ASCII);
	private static final String USER_DN = "C=KR,O=yessign,OU=personal4IB,OU=NACF,CN=Hong Gildong(HongGD)0001";
	private static final String CA_DN = "C=KR,O=yessign,OU=AccreditedCA,CN=yessignCA Class 2";
	private static KeyPair caKeys;
	private static KeyPair userKeys;
	private static byte[] userCert;
	private static byte[] expiredCert;
	private static byte[] userKeyFile;

	private Context context;

	@BeforeClass
	public static void makeCertificates() throws Exception {
		caKeys = TestCertificates.keyPair();
		userKeys = TestCertificates.keyPair();
		userCert = TestCertificates.certificate(userKeys, USER_DN, caKeys.getPrivate(), CA_DN, "1.2.410.200005.1.1.1",
				new Date(System.currentTimeMillis() + 365L * 86400000L));
		expiredCert = TestCertificates.certificate(userKeys, "C=KR,O=KICA,OU=personal,CN=Old Kim()0002", caKeys.getPrivate(),
				"C=KR,O=KICA,OU=AccreditedCA,CN=signGATE CA4", "1.2.410.200004.5.2.1.2",
				new Date(System.currentTimeMillis() - 3 * 86400000L));
		userKeyFile = new KSPkcs8Util().encryptPrivateKey(userKeys.getPrivate().getEncoded(), PWD);
	}

	@Before
	public void startBehindLicenceCheck() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestLicence.reset();
	}

	private RSKSWCertManager licensedManager() throws Exception {
		RSKSWCertManager manager = TestLicence.licensedManager(context);
		assertNotNull(manager);
		return manager;
	}

	private String npkiUserDir(String ca, String name) {
		return context.getApplicationInfo().dataDir + "/NPKI/" + ca + "/USER/" + name;
	}

	private RSKSWCertificate storedCert(RSKSWCertManager manager) throws Exception {
		String dir = npkiUserDir("yessign", "user");
		RSKSWUtils.saveFileAppend(RSKSWUtils.makeCertFilePath(dir), userCert, false);
		RSKSWUtils.saveFileAppend(RSKSWUtils.makeKeyFilePath(dir), userKeyFile, false);
		return manager.getArrCert().get(0);
	}

	@Test
	public void withoutLicenceTheManagerIsRefused() {
		assertNull(RSKSWCertManager.getInstance(context));
		assertTrue(RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_CERT) < 0);
	}

	@Test
	public void listsNpkiCertificatesAndFiltersTheExpired() throws Exception {
		RSKSWCertManager manager = licensedManager();
		storedCert(manager);
		String oldDir = npkiUserDir("KICA", "old");
		RSKSWUtils.saveFileAppend(RSKSWUtils.makeCertFilePath(oldDir), expiredCert, false);
		RSKSWUtils.saveFileAppend(RSKSWUtils.makeKeyFilePath(oldDir), userKeyFile, false);
		new File(npkiUserDir("SignKorea", "empty")).mkdirs();

		ArrayList<RSKSWCertificate> all = manager.getArrCert();
		assertEquals(2, all.size());
		assertEquals(RSKSWCertificate.RSKSWConstCertExpModeEXPIRED, all.get(0).isExpired());
		assertEquals(RSKSWCertificate.RSKSWConstCertExpModeNORMAL, all.get(1).isExpired());
		assertEquals(npkiUserDir("yessign", "user"), all.get(1).getDirPath());

		manager.filterExpiredCert = true;
		ArrayList<RSKSWCertificate> valid = manager.getArrCert();
		assertEquals(1, valid.size());
		assertEquals("Hong Gildong", valid.get(0).getSubjectCn());

		manager.filterExpiredCert = false;
		manager.filterPolicyOid = new String[] {"1.2.410.200004.5.2.1.2"};
		assertEquals("Old Kim", manager.getArrCert().get(0).getSubjectCn());
	}

	@Test
	public void checksPasswordRightAndWrong() throws Exception {
		RSKSWCertManager manager = licensedManager();
		RSKSWCertificate cert = storedCert(manager);
		assertTrue(manager.checkPassword(cert, PWD.clone()));
		assertFalse(manager.checkPassword(cert, "wrong-pass1!".getBytes()));
		assertFalse(manager.checkPassword(cert, new byte[0]));
	}

	@Test
	public void signsAndTheSignatureVerifies() throws Exception {
		RSKSWCertManager manager = licensedManager();
		RSKSWCertificate cert = storedCert(manager);
		byte[] data = "login=1&nonce=42".getBytes(StandardCharsets.UTF_8);

		byte[] cms = manager.cmsSign(cert, data, PWD.clone());
		SignedData sd = SignedData.getInstance(ContentInfo.getInstance(ASN1Primitive.fromByteArray(cms)).getContent());
		assertArrayEquals(data, ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets());
		SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(userKeys.getPublic());
		verifier.update(si.getAuthenticatedAttributes().getEncoded("DER"));
		assertTrue(verifier.verify(si.getEncryptedDigest().getOctets()));

		try {
			manager.cmsSign(cert, data, "wrong-pass1!".getBytes());
			fail();
		} catch (RSKSWException e) {
			assertEquals(-8501, e.errorCode);
		}
	}

	@Test
	public void changesPasswordThenOnlyTheNewOneOpensTheKey() throws Exception {
		RSKSWCertManager manager = licensedManager();
		RSKSWCertificate cert = storedCert(manager);
		byte[] newPwd = "new-pass22@".getBytes(StandardCharsets.US_ASCII);

		assertEquals(-8501, manager.changePassword(cert, "wrong-pass1!".getBytes(), newPwd.clone()));
		assertEquals(0, manager.changePassword(cert, PWD.clone(), newPwd.clone()));
		assertFalse(manager.checkPassword(cert, PWD.clone()));
		assertTrue(manager.checkPassword(cert, newPwd.clone()));
	}

	@Test
	public void savesCertificateAndKeyAndFindsThemAgain() throws Exception {
		RSKSWCertManager manager = licensedManager();
		assertTrue(manager.saveCert(userCert, userKeyFile));

		ArrayList<RSKSWCertificate> certs = manager.getArrCert();
		assertEquals(1, certs.size());
		RSKSWCertificate found = certs.get(0);
		assertEquals(npkiUserDir("yessign", found.getSubjectDn()), found.getDirPath());
		assertArrayEquals(userCert, found.getCertData());
		assertArrayEquals(userKeyFile, found.getKeyData());
		assertTrue(manager.checkPassword(found, PWD.clone()));
	}
}
