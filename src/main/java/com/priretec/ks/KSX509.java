package com.priretec.ks;

import com.dalleria.crypto.KSX501Name;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.x509.Certificate;
import org.spongycastle.asn1.x509.CertificatePolicies;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.Extensions;
import org.spongycastle.asn1.x509.Time;

/**
 * A decoded X.509 certificate in the field layout that KSX509Util reads: a/b are the issuer and
 * subject names, c/d their DER, e the extensions (e.b.a the first policy OID's content bytes,
 * e.subjectAltName the extension's DER), notBefore/notAfter the time text as the certificate holds
 * it (for example "070127121200Z").
 */
public class KSX509 {
	public static class PolicyInfo {
		public byte[] a = new byte[0];
	}

	public static class CertExtensions {
		public PolicyInfo b = new PolicyInfo();
		public byte[] subjectAltName;
	}

	protected KSDer der = new KSDer();
	public byte[] certDer;
	public KSX501Name a;
	public KSX501Name b;
	public byte[] c;
	public byte[] d;
	public CertExtensions e = new CertExtensions();
	public byte[] notBefore;
	public byte[] notAfter;
	public BigInteger serialNumber;
	public byte[] serialNumberByte;
	public byte[] serialNumberDer;
	public String signatureAlgorithm;
	public byte[] subjectPublicKey;
	public int version;

	public KSX509() {
	}

	public KSX509(byte[] pBuf) throws KSException {
		decode(pBuf);
	}

	protected void decode(byte[] pBuf) throws KSException {
		try {
			Certificate cert = Certificate.getInstance(ASN1Primitive.fromByteArray(pBuf));
			certDer = pBuf;
			a = new KSX501Name(cert.getIssuer());
			b = new KSX501Name(cert.getSubject());
			c = cert.getIssuer().getEncoded();
			d = cert.getSubject().getEncoded();
			notBefore = timeText(cert.getStartDate());
			notAfter = timeText(cert.getEndDate());
			serialNumber = cert.getSerialNumber().getValue();
			serialNumberByte = serialNumber.toByteArray();
			serialNumberDer = new ASN1Integer(serialNumber).getEncoded();
			subjectPublicKey = cert.getSubjectPublicKeyInfo().getEncoded();
			version = cert.getVersionNumber();
			X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(pBuf));
			signatureAlgorithm = x509.getSigAlgName();
			Extensions ext = cert.getTBSCertificate().getExtensions();
			if (ext != null) {
				Extension policies = ext.getExtension(Extension.certificatePolicies);
				if (policies != null) {
					CertificatePolicies cp = CertificatePolicies.getInstance(policies.getParsedValue());
					byte[] oid = cp.getPolicyInformation()[0].getPolicyIdentifier().getEncoded();
					e.b.a = new byte[oid.length - 2];
					System.arraycopy(oid, 2, e.b.a, 0, e.b.a.length);
				}
				Extension san = ext.getExtension(Extension.subjectAlternativeName);
				if (san != null)
					e.subjectAltName = san.getExtnValue().getOctets();
			}
		} catch (Exception ex) {
			throw new KSException("X509 decode failed: " + ex.getMessage());
		}
	}

	private static byte[] timeText(Time time) throws java.io.IOException {
		byte[] der = time.toASN1Primitive().getEncoded();
		byte[] text = new byte[der.length - 2];
		System.arraycopy(der, 2, text, 0, text.length);
		return text;
	}
}
