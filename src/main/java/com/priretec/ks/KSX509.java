/*
 * Decodes a certificate's DER with spongycastle into public fields in one pass. The byte-array
 * constructor runs decode at once; the empty one leaves every field unset except der and
 * extensions until decode is called. Any failure, including from the platform X.509 factory that
 * supplies only the signature algorithm name, is rethrown as a KSException with the cause's
 * message.
 */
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
 * A decoded X.509 certificate in the field layout that KSX509Util reads: issuerName/subjectName
 * are the issuer and subject names, issuerDer/subjectDer their DER, extensions the extensions
 * (extensions.firstPolicy.oid the first policy OID's content bytes, extensions.subjectAltName the
 * extension's DER), notBefore/notAfter the time text as the certificate holds it (for example
 * "070127121200Z").
 */
public class KSX509 {
	public static class PolicyInfo {
		public byte[] oid = new byte[0];
	}

	/**
	 * Starts with an empty policy OID and a null subjectAltName, which stay that way when the
	 * certificate lacks those extensions.
	 */
	public static class CertExtensions {
		public PolicyInfo firstPolicy = new PolicyInfo();
		public byte[] subjectAltName;
	}

	protected KSDer der = new KSDer();
	public byte[] certDer;
	public KSX501Name issuerName;
	public KSX501Name subjectName;
	public byte[] issuerDer;
	public byte[] subjectDer;
	public CertExtensions extensions = new CertExtensions();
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
			// certDer keeps the caller's array itself, and is set only after the outer structure
			// parses.
			certDer = pBuf;
			issuerName = new KSX501Name(cert.getIssuer());
			subjectName = new KSX501Name(cert.getSubject());
			issuerDer = cert.getIssuer().getEncoded();
			subjectDer = cert.getSubject().getEncoded();
			notBefore = timeText(cert.getStartDate());
			notAfter = timeText(cert.getEndDate());
			serialNumber = cert.getSerialNumber().getValue();
			serialNumberByte = serialNumber.toByteArray();
			serialNumberDer = new ASN1Integer(serialNumber).getEncoded();
			subjectPublicKey = cert.getSubjectPublicKeyInfo().getEncoded();
			version = cert.getVersionNumber();
			// Parses the same bytes a second time with the platform factory, only to get the
			// algorithm name, for example SHA256withRSA.
			X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(pBuf));
			signatureAlgorithm = x509.getSigAlgName();
			Extensions ext = cert.getTBSCertificate().getExtensions();
			if (ext != null) {
				Extension policies = ext.getExtension(Extension.certificatePolicies);
				if (policies != null) {
					CertificatePolicies cp = CertificatePolicies.getInstance(policies.getParsedValue());
					// Only the first PolicyInformation is kept; removing two header bytes assumes
					// a one-byte length, as in KSOid, so the result matches its constants.
					byte[] oid = cp.getPolicyInformation()[0].getPolicyIdentifier().getEncoded();
					extensions.firstPolicy.oid = new byte[oid.length - 2];
					System.arraycopy(oid, 2, extensions.firstPolicy.oid, 0, extensions.firstPolicy.oid.length);
				}
				Extension san = ext.getExtension(Extension.subjectAlternativeName);
				// Keeps the extension's inner octets, the GeneralNames DER, not the wrapping OCTET
				// STRING.
				if (san != null)
					extensions.subjectAltName = san.getExtnValue().getOctets();
			}
		} catch (Exception ex) {
			throw new KSException("X509 decode failed: " + ex.getMessage());
		}
	}

	/**
	 * Strips the two-byte tag and length of the UTCTime or GeneralizedTime, leaving its ASCII
	 * text.
	 */
	private static byte[] timeText(Time time) throws java.io.IOException {
		byte[] der = time.toASN1Primitive().getEncoded();
		byte[] text = new byte[der.length - 2];
		System.arraycopy(der, 2, text, 0, text.length);
		return text;
	}
}
