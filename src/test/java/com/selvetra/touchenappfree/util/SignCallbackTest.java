/*
 * One Robolectric test of signing with AFCallbackMaker. It stores a certificate and its key
 * encrypted under a password, selects that certificate, and installs a site carrying the typed
 * password and UTF-8 as the plaintext encoding. It checks three things: make() with an empty
 * section yields only the callback method; cms() returns hex CMS whose signature verifies under
 * the certificate's public key; and a wrong site password raises RSKSWException instead of
 * producing any output. assertSignedBy parses the hex as CMS SignedData and checks both the
 * embedded content and the first signer's signature.
 */
package com.selvetra.touchenappfree.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.TestCertificates;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;
import com.dalleria.ksw.TestLicence;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.model.AFSite;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.cms.ContentInfo;
import org.spongycastle.asn1.cms.SignedData;
import org.spongycastle.asn1.cms.SignerInfo;
import org.spongycastle.util.encoders.Hex;

/** Signing with a file certificate and the typed password, as AF_SignCert_Activity runs it, behind the licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SignCallbackTest {

	@Test
	public void fileCertificateSignatureVerifiesWithTheCertificate() throws Exception {
		byte[] pwd = "right-pass1!".getBytes(StandardCharsets.US_ASCII);
		KeyPair ca = TestCertificates.keyPair();
		KeyPair user = TestCertificates.keyPair();
		byte[] certBytes = TestCertificates.certificate(user, "C=KR,O=yessign,OU=personal4IB,CN=Hong Gildong()0001",
				ca.getPrivate(), "C=KR,O=yessign,CN=yessignCA Class 2", "1.2.410.200005.1.1.1",
				new Date(System.currentTimeMillis() + 86400000L * 365));
		BaseApplication app = BaseApplication.getInstance();
		TestLicence.reset();
		RSKSWCertManager manager = TestLicence.licensedManager(app);
		// This is the same directory layout the other tests use, so getArrCert lists the
		// certificate written here.
		String dir = app.getApplicationInfo().dataDir + "/NPKI/yessign/USER/user";
		RSKSWUtils.saveFileAppend(RSKSWUtils.makeCertFilePath(dir), certBytes, false);
		RSKSWUtils.saveFileAppend(RSKSWUtils.makeKeyFilePath(dir),
				new KSPkcs8Util().encryptPrivateKey(user.getPrivate().getEncoded(), pwd), false);
		CertificateRepository.setSelectedCert(manager.getArrCert().get(0));

		AFSite site = new AFSite();
		site.setSection("");
		site.setCallbackMethod("signed");
		// assertSignedBy compares the embedded content with the UTF-8 bytes of the signed text, so
		// this encoding must match.
		site.setPlaintextEncoding("UTF-8");
		// cms() signs with the site's password, not with a value passed in.
		site.setPassword(pwd.clone());
		app.setSite(site);

		// The section's tokens are hidden strings (""), so an empty section makes no part: the callback is the method alone.
		assertEquals("signed", new AFCallbackMaker(CertificateRepository.getSelectedCert(), null).make());

		// The CMS part that a section token asks for is signed with the site's password and verifies with the certificate.
		assertSignedBy(certBytes, new AFCallbackMaker(CertificateRepository.getSelectedCert(), null).cms("login=1&nonce=42"));

		// With a wrong password the signing's error comes out, not an encoded empty signature.
		site.setPassword("wrong-pass1!".getBytes(StandardCharsets.US_ASCII));
		try {
			new AFCallbackMaker(CertificateRepository.getSelectedCert(), null).cms("login=1&nonce=42");
			fail();
		} catch (RSKSWException e) {
			// The error code raised by the signing library is carried in the exception message.
			assertEquals("-8501", e.getMessage());
		}
	}

	private static void assertSignedBy(byte[] certBytes, String cmsHex) throws Exception {
		byte[] cms = Hex.decode(cmsHex);
		// The decoded bytes are a ContentInfo wrapper, and its content is unwrapped to the
		// SignedData inside.
		SignedData sd = SignedData.getInstance(ContentInfo.getInstance(ASN1Primitive.fromByteArray(cms)).getContent());
		// The signed text is embedded in the structure rather than detached, and matches the input
		// byte for byte.
		assertArrayEquals("login=1&nonce=42".getBytes(StandardCharsets.UTF_8),
				ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets());
		// Only the first signer is checked; the test expects one.
		SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certBytes)).getPublicKey());
		// When signed attributes are present, CMS signs their DER encoding, not the raw content,
		// so that is what gets verified.
		verifier.update(si.getAuthenticatedAttributes().getEncoded("DER"));
		assertTrue(verifier.verify(si.getEncryptedDigest().getOctets()));
	}
}
