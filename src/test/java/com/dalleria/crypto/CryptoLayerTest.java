/*
 * Tests of the crypto layer against keys and certificates made once per class by TestCertificates:
 * a user certificate signed by a CA key, valid until one year ahead. They cover SEED-CBC
 * encryption, both one-shot and streaming. They cover password checks and changes on
 * PKCS#8-encrypted keys stored in an NPKI-style folder. They cover CMS signing, checked with the
 * Spongy Castle ASN.1 parser and java.security, as well as chain verification and X.509 field
 * extraction. The CA certificate is built lazily by caCert and cached in a static field.
 */
package com.dalleria.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.AttributeTable;
import org.spongycastle.asn1.cms.CMSAttributes;
import org.spongycastle.asn1.cms.ContentInfo;
import org.spongycastle.asn1.cms.SignedData;
import org.spongycastle.asn1.cms.SignerInfo;

@RunWith(RobolectricTestRunner.class)
public class CryptoLayerTest {
	private static KeyPair caKeys;
	private static KeyPair userKeys;
	private static byte[] userCert;
	private static Date notAfter;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void makeCertificates() throws Exception {
		caKeys = TestCertificates.keyPair();
		userKeys = TestCertificates.keyPair();
		// Time is cut to whole seconds because certificate times carry no milliseconds, and
		// getDateAfter is later compared with this exact instant. 365 days of 86 400 000 ms puts
		// it one year ahead.
		notAfter = new Date(System.currentTimeMillis() / 1000 * 1000 + 365L * 86400000L);
		// The user's issuer name equals the subject of the certificate built in caCert, so
		// KSVerifyChain can link the two.
		userCert = TestCertificates.certificate(userKeys, "C=KR,O=yessign,OU=personal4IB,OU=NACF,CN=Hong Gildong(HongGD)0001",
				caKeys.getPrivate(), "C=KR,O=yessign,OU=AccreditedCA,CN=yessignCA Class 2", "1.2.410.200005.1.1.1", notAfter);
	}

	@Test
	public void seedRoundTripThroughEncDecCrypto() {
		KSW_EncDecCrypto crypto = new KSW_EncDecCrypto(null);
		byte[] plain = "session token 0123456789".getBytes(StandardCharsets.UTF_8);
		byte[] sealed = crypto.KSH_SEED_CBC_Encrypt_DB(plain, null, null, "iv-source".getBytes(), "key-source".getBytes());
		// The 24 plaintext bytes pad to 32, which is two 16-byte blocks.
		assertEquals(32, sealed.length);
		// ISO-8859-1 maps each byte to one char, so the search would find the plaintext word if it
		// leaked into the output.
		assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("session"));
		assertArrayEquals(plain, crypto.KSH_SEED_CBC_Decrypt_DB(sealed, null, null, "iv-source".getBytes(), "key-source".getBytes()));
		byte[] wrong = crypto.KSH_SEED_CBC_Decrypt_DB(sealed, null, null, "iv-source".getBytes(), "other-key".getBytes());
		// A wrong key may give null or unrelated bytes; either passes as long as the result is not
		// the plaintext.
		assertFalse(wrong != null && java.util.Arrays.equals(plain, wrong));
	}

	@Test
	public void seedStreamingMatchesOneShotWithPadding() throws Exception {
		// The same key and IV are passed below to the one-shot RSKSWUtils.encryptSeed, whose
		// output the streaming result must match.
		byte[] key = new byte[16];
		byte[] iv = new byte[16];
		iv[3] = 9;
		byte[] plain = "twenty bytes of data".getBytes(StandardCharsets.US_ASCII);
		KSSeed seed = new KSSeed();
		byte[] first = new byte[32];
		byte[] last = new byte[32];
		seed.CBCEncryptInit(iv, key);
		// Update emits only the one full block of the 20 input bytes and holds 4 back; Final pads
		// those 4 into a second block.
		assertEquals(16, seed.CBCEncryptUpdate(first, plain, plain.length));
		assertEquals(16, seed.CBCEncryptFinal(last));
		byte[] sealed = new byte[32];
		System.arraycopy(first, 0, sealed, 0, 16);
		System.arraycopy(last, 0, sealed, 16, 16);
		assertArrayEquals(RSKSWUtils.encryptSeed(plain, key, iv), sealed);
		byte[] back = new byte[32];
		seed.CBCDecryptInit(iv, key);
		// Decrypt update writes all 32 bytes, padding included. Final then returns 12, the padding
		// count in the last block (16 − 4), so the plaintext is 32 − 12 = 20 bytes.
		assertEquals(32, seed.CBCDecryptUpdate(back, sealed, 32));
		assertEquals(12, seed.CBCDecryptFinal());
		assertArrayEquals(plain, java.util.Arrays.copyOf(back, 20));
	}

	@Test
	public void keyPasswordCheckChangeAndSelfVerify() throws Exception {
		KSPkcs8Util pkcs8 = new KSPkcs8Util();
		byte[] pwd = "right-pass1!".getBytes();
		// The user's private key, in its PKCS#8 encoding, encrypted under pwd.
		byte[] enc = pkcs8.encryptPrivateKey(userKeys.getPrivate().getEncoded(), pwd);
		assertTrue(pkcs8.checkPwd(enc, pwd));
		assertFalse(pkcs8.checkPwd(enc, "wrong-pass1!".getBytes()));
		try {
			// Decrypting with a wrong password must throw RSKSWException with code −8501, and the
			// message is the same number.
			pkcs8.getDecryptedPrivateKey(enc, "wrong-pass1!".getBytes());
			fail();
		} catch (RSKSWException e) {
			assertEquals(-8501, e.errorCode);
			assertEquals("-8501", e.getMessage());
		}

		// An NPKI-style folder tree in which makeKeyFilePath and makeCertFilePath place the key
		// file and the certificate file.
		File dir = folder.newFolder("NPKI", "yessign", "USER", "cn=Hong");
		RSKSWUtils.saveFileAppend(RSKSWUtils.makeKeyFilePath(dir.getPath()), enc, false);
		RSKSWUtils.saveFileAppend(RSKSWUtils.makeCertFilePath(dir.getPath()), userCert, false);
		String keyPath = RSKSWUtils.makeKeyFilePath(dir.getPath());
		// changePwd returns 0 and rewrites the key file, which is read back to check that only the
		// new password opens it.
		assertEquals(0, pkcs8.changePwd(keyPath, pwd, "new-pass22@".getBytes()));
		byte[] changed = RSKSWUtils.readFile(keyPath);
		assertFalse(pkcs8.checkPwd(changed, pwd));
		assertTrue(pkcs8.checkPwd(changed, "new-pass22@".getBytes()));
		// selfVerify takes the certificate path, the key path, a byte string and the password; 0
		// means the key matches the certificate.
		assertEquals(0, pkcs8.selfVerify(RSKSWUtils.makeCertFilePath(dir.getPath()), keyPath, "rmd".getBytes(), "new-pass22@".getBytes()));

		// The CA's key overwrites the user's under the original password, so the password opens it
		// but the key does not match the certificate, giving −8503.
		byte[] otherKey = pkcs8.encryptPrivateKey(caKeys.getPrivate().getEncoded(), pwd);
		RSKSWUtils.saveFileAppend(keyPath, otherKey, false);
		assertEquals(-8503, pkcs8.selfVerify(RSKSWUtils.makeCertFilePath(dir.getPath()), keyPath, "rmd".getBytes(), pwd));
	}

	@Test
	public void cmsSignatureVerifiesWithCertificate() throws Exception {
		byte[] data = "login=1&nonce=42".getBytes(StandardCharsets.UTF_8);
		// The buffer leaves 4096 bytes beyond the data for the CMS structure; CMSSign returns the
		// number of bytes it wrote.
		byte[] buf = new byte[data.length + 4096];
		int len = KSNative.getInstance().CMSSign(buf, data, userCert, userKeys.getPrivate().getEncoded());
		assertTrue(len > 0);
		// The output is parsed as a CMS ContentInfo, and the data must be embedded in it for
		// getContent to give it back.
		ContentInfo ci = ContentInfo.getInstance(ASN1Primitive.fromByteArray(java.util.Arrays.copyOf(buf, len)));
		SignedData sd = SignedData.getInstance(ci.getContent());
		assertArrayEquals(data, ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets());
		SignerInfo si = SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(0));
		// The signer's messageDigest attribute must hold the SHA-256 of the data, so the signature
		// covers the attributes rather than the data itself.
		Attribute digest = new AttributeTable(si.getAuthenticatedAttributes()).get(CMSAttributes.messageDigest);
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data),
				ASN1OctetString.getInstance(digest.getAttrValues().getObjectAt(0)).getOctets());

		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new java.io.ByteArrayInputStream(sd.getCertificates().getObjectAt(0).toASN1Primitive().getEncoded()));
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(cert.getPublicKey());
		// The signature is checked over the DER SET encoding of the signed attributes, as CMS
		// specifies.
		verifier.update(si.getAuthenticatedAttributes().getEncoded("DER"));
		assertTrue(verifier.verify(si.getEncryptedDigest().getOctets()));

		// 0 means the user certificate chains to caCert; using the user certificate as its own
		// issuer must give a negative code.
		assertEquals(0, KSNative.getInstance().KSVerifyChain(userCert, userCert.length, caCert(), caCert().length));
		assertTrue(KSNative.getInstance().KSVerifyChain(userCert, userCert.length, userCert, userCert.length) < 0);
	}

	private static byte[] caCertBytes;

	/**
	 * Built on first use and cached. Its issuer is a root name with no certificate here, so only
	 * the CA-to-user link is verified.
	 */
	private static byte[] caCert() throws Exception {
		if (caCertBytes == null)
			caCertBytes = TestCertificates.certificate(caKeys, "C=KR,O=yessign,OU=AccreditedCA,CN=yessignCA Class 2",
					caKeys.getPrivate(), "C=KR,O=KISA,OU=Korea Certification Authority Central,CN=KISA RootCA 4",
					"1.2.410.200005.1.1.1", notAfter);
		return caCertBytes;
	}

	@Test
	public void certificateSubjectIssuerAndExpiry() throws Exception {
		KSX509Util x509 = new KSX509Util(userCert);
		// The DN comes back in reverse of the input order, with lower-case attribute names.
		assertEquals("cn=Hong Gildong(HongGD)0001,ou=NACF,ou=personal4IB,o=yessign,c=KR", x509.getSubjectDn());
		assertEquals("cn=yessignCA Class 2,ou=AccreditedCA,o=yessign,c=KR", x509.getIssuerDn());
		// The subject's CN is cut at the parenthesis, while the issuer's CN is returned whole.
		assertEquals("Hong Gildong", x509.getSubjectNameOnly());
		assertEquals("yessignCA Class 2", x509.getIssuerNameOnly());
		assertEquals("yessign", new String(x509.subject.getO()));
		assertEquals("1.2.410.200005.1.1.1", x509.getPolicyOID());
		// The policy OID maps to a fixed label, and isGPKI is false for it.
		assertEquals("범용개인", x509.getPolicy());
		assertFalse(x509.isGPKI());
		SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// getDateAfter(0) gives the expiry in UTC as yyMMddHHmmss'Z'. The formatter here is set to
		// UTC, so the machine's time zone does not matter.
		assertEquals(utc.format(notAfter), x509.getDateAfter(0));
		try {
			// Bytes that are not a certificate must throw RSKSWException, and its message must not
			// be null.
			new KSX509Util("not a certificate".getBytes());
			fail();
		} catch (RSKSWException e) {
			assertNotNull(e.getMessage());
		}
	}
}
