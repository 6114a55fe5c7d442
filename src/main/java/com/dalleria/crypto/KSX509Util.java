package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.priretec.ks.KSException;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.spongycastle.asn1.ASN1ObjectIdentifier;

/**
 * The certificate reader that the library and the app use. It is com.priretec.ks.KSX509Util with
 * the members that only they call, and getters that report a decode failure as an empty value.
 */
public class KSX509Util extends com.priretec.ks.KSX509Util {
	/** Policy OIDs of government (GPKI) certificates start here. */
	private static final String GPKI_POLICY_PREFIX = "1.2.410.100001";

	public KSX501Name subject;

	public KSX509Util(byte[] cert) throws RSKSWException {
		super();
		try {
			decode(cert);
		} catch (KSException ex) {
			throw new RSKSWException(-8002, ex.getMessage());
		}
		subject = subjectName;
	}

	public boolean isGPKI() {
		return getPolicyOID().startsWith(GPKI_POLICY_PREFIX);
	}

	/** The first policy OID in dotted form, or "" when the certificate names none. */
	public String getPolicyOID() {
		if (extensions.firstPolicy.oid.length == 0)
			return "";
		byte[] der = new byte[extensions.firstPolicy.oid.length + 2];
		der[0] = 0x06;
		der[1] = (byte) extensions.firstPolicy.oid.length;
		System.arraycopy(extensions.firstPolicy.oid, 0, der, 2, extensions.firstPolicy.oid.length);
		return ASN1ObjectIdentifier.getInstance(der).getId();
	}

	/** The issuer's cn up to the first "(", as getSubjectNameOnly does for the subject. */
	public String getIssuerNameOnly() {
		if (issuerName.cn == null)
			return "";
		String str = new String(issuerName.cn, StandardCharsets.UTF_8);
		int idx = str.indexOf("(");
		return idx < 0 ? str : str.substring(0, idx);
	}

	public byte[] getSubjectPublicKey_ByteArray() {
		return Arrays.copyOf(subjectPublicKey, subjectPublicKey.length);
	}

	@Override
	public String getSubjectDn() {
		try {
			return super.getSubjectDn();
		} catch (java.io.UnsupportedEncodingException ex) {
			return "";
		}
	}

	@Override
	public String getIssuerDn() {
		try {
			return super.getIssuerDn();
		} catch (java.io.UnsupportedEncodingException ex) {
			return "";
		}
	}

	@Override
	public String getDateAfter(int mode) {
		try {
			return super.getDateAfter(mode);
		} catch (java.text.ParseException ex) {
			return "";
		}
	}

	@Override
	public String getDateBefore(int mode) {
		try {
			return super.getDateBefore(mode);
		} catch (java.text.ParseException ex) {
			return "";
		}
	}
}
