package com.dalleria.crypto;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Date;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.pkcs.Attribute;
import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.CertificatePolicies;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.Extensions;
import org.spongycastle.asn1.x509.PolicyInformation;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x509.TBSCertificate;
import org.spongycastle.asn1.x509.Time;
import org.spongycastle.asn1.x509.V3TBSCertificateGenerator;
import org.spongycastle.asn1.ASN1ObjectIdentifier;

/** Makes an RSA key pair and a certificate for it, signed by a given issuer key. */
public final class TestCertificates {
	private TestCertificates() {
	}

	public static KeyPair keyPair() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		return g.generateKeyPair();
	}

	public static byte[] certificate(KeyPair subjectKeys, String subject, PrivateKey issuerKey, String issuer, String policyOid,
			Date notAfter) throws Exception {
		AlgorithmIdentifier sha256Rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
		V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
		gen.setSerialNumber(new ASN1Integer(BigInteger.valueOf(0x1234567)));
		gen.setSignature(sha256Rsa);
		gen.setIssuer(new X500Name(issuer));
		gen.setSubject(new X500Name(subject));
		gen.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
		gen.setEndDate(new Time(notAfter));
		gen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(subjectKeys.getPublic().getEncoded()));
		gen.setExtensions(new Extensions(new Extension(Extension.certificatePolicies, false,
				new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier(policyOid))).getEncoded())));
		TBSCertificate tbs = gen.generateTBSCertificate();
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(issuerKey);
		s.update(tbs.getEncoded());
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbs);
		v.add(sha256Rsa);
		v.add(new DERBitString(s.sign()));
		return new DERSequence(v).getEncoded();
	}

	/** The key as PKCS#8 with the identity-check random attribute that NPKI key files carry. */
	public static byte[] keyWithRandom(PrivateKey key, byte[] random) throws Exception {
		PrivateKeyInfo info = PrivateKeyInfo.getInstance(key.getEncoded());
		Attribute attribute = new Attribute(KSPkcs8Util.VID_RANDOM, new DERSet(new DERBitString(random)));
		return new PrivateKeyInfo(info.getPrivateKeyAlgorithm(), info.parsePrivateKey(), new DERSet(attribute)).getEncoded();
	}
}
