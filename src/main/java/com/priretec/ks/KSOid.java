/*
 * Holds certificate-policy OIDs as DER content bytes, built once at class load by oid, in the same
 * form as the policy OID that KSX509 extracts, which also drops the two-byte tag and length
 * header.
 */
package com.priretec.ks;

import org.spongycastle.asn1.ASN1ObjectIdentifier;

/**
 * Certificate policy OIDs of the accredited CAs, as DER content bytes (the form that a
 * certificate's policy extension holds).
 */
public class KSOid {
	public static final byte[] PolicyYessignPersonal = oid("1.2.410.200005.1.1.1");
	public static final byte[] PolicyYessignBankInsur = oid("1.2.410.200005.1.1.4");
	public static final byte[] PolicyYessignLimitedUsage = oid("1.2.410.200005.1.1.6.2");
	public static final byte[] PolicyYessignCreditCard = oid("1.2.410.200005.1.1.6.8");
	public static final byte[] PolicySignkoreaSpecialPerson = oid("1.2.410.200004.5.1.1.1");
	public static final byte[] PolicySignkoreaPubPerson = oid("1.2.410.200004.5.1.1.5");
	public static final byte[] PolicySignkoreaPubBiz = oid("1.2.410.200004.5.1.1.7");
	public static final byte[] PolicySignkoreaBankInsur = oid("1.2.410.200004.5.1.1.9");
	public static final byte[] PolicySignkoreaCreditCard = oid("1.2.410.200004.5.1.1.9.2");
	public static final byte[] PolicySignkoreaSilverPerson = oid("1.2.410.200004.5.1.1.3");
	public static final byte[] PolicySigngatePubBiz = oid("1.2.410.200004.5.2.1.1");
	public static final byte[] PolicySigngatePubPerson = oid("1.2.410.200004.5.2.1.2");
	public static final byte[] PolicySigngateBankPerson = oid("1.2.410.200004.5.2.1.7.1");
	public static final byte[] PolicySigngateBankLow = oid("1.2.410.200004.5.2.1.7.2");
	public static final byte[] PolicySigngateCreditCard = oid("1.2.410.200004.5.2.1.7.3");

	/**
	 * Encodes the dotted OID with spongycastle and drops the first two bytes, the 0x06 tag and a
	 * one-byte length; each OID here encodes to under 128 content bytes, so its length fits in
	 * that one byte. An IOException from encoding is rethrown as IllegalArgumentException carrying
	 * the dotted string.
	 */
	static byte[] oid(String dotted) {
		try {
			byte[] der = new ASN1ObjectIdentifier(dotted).getEncoded();
			byte[] content = new byte[der.length - 2];
			System.arraycopy(der, 2, content, 0, content.length);
			return content;
		} catch (java.io.IOException e) {
			throw new IllegalArgumentException(dotted, e);
		}
	}
}
