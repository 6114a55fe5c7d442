/*
 * Adds readable accessors on top of the certificate fields inherited from KSX509: names, validity
 * dates, serial number, key, policy label and a value taken from the subject alternative name.
 * Name getters decode the raw name bytes with a charset, by default the instance field encode, and
 * join the parts through getDn or getOu. Date getters hand the raw notBefore or notAfter text to
 * getInnerDate, which parses it and reformats it according to a mode. getVidMsg walks the
 * subjectAltName DER bytes with the inherited der decoder and returns null when the layout does
 * not match.
 */
package com.priretec.ks;

import com.dalleria.crypto.KSX501Name;
import com.priretec.common.KSHex;
import com.priretec.common.KSUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class KSX509Util extends KSX509 {
	/**
	 * Charset name used by the overloads that take no charset argument (getIssuerDn, getSubjectCn,
	 * getSubjectDn and getSubjectOu); getOrg, the o and c parts of getDn, and getSubjectNameOnly
	 * do not use it.
	 */
	public String encode = "utf-8";

	public KSX509Util() {
		super();
	}

	public KSX509Util(byte[] pBuf) throws KSException {
		super(pBuf);
	}

	/**
	 * Decodes the raw cn bytes with the named charset; an unknown charset name raises
	 * UnsupportedEncodingException.
	 */
	public String getCn(KSX501Name pName, String _encode) throws UnsupportedEncodingException {
		return new String(pName.cn, _encode);
	}

	/**
	 * Mode 0 returns the raw notAfter text, modes 1 to 3 reformat it through getInnerDate with the
	 * pattern shown, and any other mode returns an empty string; text that does not parse raises
	 * ParseException.
	 */
	public String getDateAfter(int mode) throws ParseException {
		String ret = "";
		if (mode == 0)
			ret = new String(notAfter);
		else if (mode == 1)
			ret = getInnerDate(new String(notAfter), "yyyy.MM.dd");
		else if (mode == 2)
			ret = getInnerDate(new String(notAfter), "yyyy.MMMMM.dd GGG hh:mm aaa");
		else if (mode == 3)
			ret = getInnerDate(new String(notAfter), "yyyy.MM.dd HH:mm");

		return ret;
	}

	/**
	 * Same mode rules as getDateAfter, applied to notBefore.
	 */
	public String getDateBefore(int mode) throws ParseException {
		String ret = "";
		if (mode == 0)
			ret = new String(notBefore);
		else if (mode == 1)
			ret = getInnerDate(new String(notBefore), "yyyy.MM.dd");
		else if (mode == 2)
			ret = getInnerDate(new String(notBefore), "yyyy.MMMMM.dd GGG hh:mm aaa");
		else if (mode == 3)
			ret = getInnerDate(new String(notBefore), "yyyy.MM.dd HH:mm");

		return ret;
	}

	/**
	 * The result lists cn first, then the ou entries from the highest index down to 0, then o and
	 * c. For example, ou[0]="X" and ou[1]="Y" give "cn=..,ou=Y,ou=X,o=..,c=..". Only c gets no
	 * trailing separator. The o and c bytes are decoded with the platform charset.
	 */
	public String getDn(KSX501Name pName, String _encode, String separator)
		throws UnsupportedEncodingException {
		StringBuffer btmp = new StringBuffer();

		btmp.append(
			(new StringBuffer("cn=").append(new String(pName.cn, _encode)).append(separator))
				.toString());
		for (int i = pName.ouCount - 1; i >= 0; i--)
			btmp.append(
				(new StringBuffer("ou=")
					.append(new String(pName.ou[i], _encode))
					.append(separator))
					.toString());

		btmp.append(
			(new StringBuffer("o=").append(new String(pName.o)).append(separator))
				.toString());
		btmp.append(
			(new StringBuffer("c=").append(new String(pName.c))).toString());

		return btmp.toString();
	}

	public String getEncode() {
		return encode;
	}

	/**
	 * Expects s to be a two-digit-year timestamp with one trailing character, as in
	 * "250131235959Z": the last character is dropped and "20" is put in front, giving
	 * "20250131235959" for the yyyyMMddHHmmss parser.
	 */
	public String getInnerDate(String s, String format) throws ParseException {
		Calendar calendar = Calendar.getInstance(Locale.KOREA);
		String year = "20";
		int len = s.length();
		year = new StringBuffer(year).append(s.substring(0, len - 1)).toString();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");

		// No time zone is set on this parser, so the digits are read in the JVM default zone, and
		// the fixed "20" prefix limits years to 2000 through 2099.
		Date date = simpledateformat.parse(year);
		calendar.setTime(date);
		// Moves the instant forward by 32,400,000 ms, which is nine hours, before it is formatted.
		date.setTime(date.getTime() + 32400000L);
		calendar.setTime(date);

		// Month names, era and AM/PM text, used by the mode 2 pattern, come out in the Korean
		// locale.
		SimpleDateFormat simpledateformat1 = new SimpleDateFormat(format, Locale.KOREA);

		return simpledateformat1.format(calendar.getTime());
	}

	public byte[] getIssuerDer() {
		return issuerDer;
	}

	public String getIssuerDn() throws UnsupportedEncodingException {
		return getDn(issuerName, encode, ",");
	}

	public String getIssuerDn(String _encode) throws UnsupportedEncodingException {
		return getDn(issuerName, _encode, ",");
	}

	/**
	 * Takes the separator before the charset, the reverse of getSubjectDn(String, String); passing
	 * them in the other order hands the separator to getDn as the charset name.
	 */
	public String getIssuerDn(String separator, String _encode) throws UnsupportedEncodingException {
		return getDn(issuerName, _encode, separator);
	}

	/**
	 * Returns the issuer o bytes decoded with the platform charset, not with encode.
	 */
	public String getIssuerOrg() throws UnsupportedEncodingException {
		return getOrg(issuerName);
	}

	public String getNotAfter() throws ParseException {
		return getDateAfter(0);
	}

	public String getNotAfter(int formatMode) throws ParseException {
		return getDateAfter(formatMode);
	}

	public String getNotBefore() throws ParseException {
		return getDateBefore(0);
	}

	public String getNotBefore(int formatMode) throws ParseException {
		return getDateBefore(formatMode);
	}

	public String getOrg(KSX501Name pName) throws UnsupportedEncodingException {
		return new String(pName.o);
	}

	public String getOu(KSX501Name pName, String _encode, String separator)
		throws UnsupportedEncodingException {
		StringBuffer btmp = new StringBuffer();

		for (int i = pName.ouCount - 1; i >= 0; i--)
			btmp.append(
				new StringBuffer("ou=")
					.append(new String(pName.ou[i], _encode))
					.append(separator)
					.toString());

		return btmp.toString();
	}

	public KSPkcs1PublicKey getPkcs1PublicKey() throws KSException {
		return new KSPkcs1PublicKey(subjectPublicKey);
	}

	/**
	 * Compares the certificate policy OID in extensions.firstPolicy.oid against the known OIDs in
	 * order. Several OIDs share one label. Any unmatched OID, including an empty one, falls back to "일반인증".
	 */
	public String getPolicy() throws KSException {
		String policy;
		if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicyYessignPersonal) == 0) {
			policy = new String("범용개인");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicyYessignBankInsur) == 0) {
			policy = new String("은행개인");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicyYessignLimitedUsage) == 0) {
			policy = new String("용도제한용");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicyYessignCreditCard) == 0) {
			policy = new String("신용카드");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicySignkoreaSpecialPerson) == 0) {
			policy = new String("스페셜 개인");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicySignkoreaPubPerson) == 0) {
			policy = new String("범용개인");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicySignkoreaPubBiz) == 0) {
			policy = new String("범용기업");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicySignkoreaBankInsur) == 0) {
			policy = new String("증권/보험용");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicySignkoreaCreditCard) == 0) {
			policy = new String("신용카드");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicySignkoreaSilverPerson) == 0) {
			policy = new String("실버 개인");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicySigngatePubBiz) == 0) {
			policy = new String("범용기업");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicySigngatePubPerson) == 0) {
			policy = new String("범용개인");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicySigngateBankPerson) == 0) {
			policy = new String("은행개인");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicySigngateBankLow) == 0) {
			policy = new String("은행법인");
		} else if (KSDer.byteCompare(extensions.firstPolicy.oid, KSOid.PolicySigngateCreditCard) == 0) {
			policy = new String("신용카드");
		} else {
			policy = new String("일반인증");
		}
		return policy;
	}

	/**
	 * Returns the policy OID bytes hex-encoded by KSHex.encodeLowerSpace rather than the label
	 * that getPolicy picks.
	 */
	public String getPolicyCode() {
		return KSHex.encodeLowerSpace(extensions.firstPolicy.oid);
	}

	/**
	 * The value depends on notAfter and the current instant.
	 */
	public int getRemain() {
		//현재 시각과 notAfter 사이의 차이
		SimpleDateFormat nowFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
		// The current time is written in UTC as yyMMddHHmmss followed by "Z", the layout
		// getInnerDate expects of notAfter, so KSUtil.diffTime receives two byte arrays of the
		// same form.
		nowFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		final byte[] _usefulLife = (nowFormat.format(new Date()) + "Z").getBytes();
		return KSUtil.diffTime(_usefulLife, notAfter);
	}

	public byte[] getSerialNumberDer() {
		return serialNumberDer;
	}

	public String getSerialNumberHex() {
		return KSHex.encodeLowerSpace(serialNumberByte);
	}

	public String getSerialNumberInt() {
		return new StringBuffer().append(serialNumber).toString();
	}

	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public byte[] getSubjectAltName() {
		return extensions.subjectAltName;
	}

	public String getSubjectCn() throws UnsupportedEncodingException {
		return getCn(subjectName, encode);
	}

	public String getSubjectCn(String _encode) throws UnsupportedEncodingException {
		return getCn(subjectName, _encode);
	}

	public byte[] getSubjectDer() {
		return subjectDer;
	}

	public String getSubjectDn() throws UnsupportedEncodingException {
		return getDn(subjectName, encode, ",");
	}

	public String getSubjectDn(String _encode) throws UnsupportedEncodingException {
		return getDn(subjectName, _encode, ",");
	}

	public String getSubjectDn(String _encode, String separator)
		throws UnsupportedEncodingException {
		return getDn(subjectName, _encode, separator);
	}

	/**
	 * Decodes cn with KSUtil.utf8_2_uni whatever encode holds, and keeps only the text before the
	 * first "(": "NAME(123)" gives "NAME", and a cn without "(" comes back whole.
	 */
	public String getSubjectNameOnly() {
		char temp[] = KSUtil.utf8_2_uni(subjectName.cn, subjectName.cn.length);
		String str = new String(temp);
		int idx = str.indexOf("(");
		return idx < 0 ? str.substring(0) : str.substring(0, idx);
	}

	public String getSubjectOrg() throws UnsupportedEncodingException {
		return getOrg(subjectName);
	}

	/**
	 * Unlike the other getSubjectOu overloads, strips the one trailing separator: "ou=Y,ou=X,"
	 * becomes "ou=Y,ou=X", and no ou entries give an empty string.
	 */
	public String getSubjectOu() throws UnsupportedEncodingException {
		String tmp = getOu(subjectName, encode, ",");
		return tmp.length() == 0 ? tmp : tmp.substring(0, tmp.length() - 1);
	}

	public String getSubjectOu(String _encode) throws UnsupportedEncodingException {
		return getOu(subjectName, _encode, ",");
	}

	public String getSubjectOu(String _encode, String separator)
		throws UnsupportedEncodingException {
		return getOu(subjectName, _encode, separator);
	}

	public String getSubjectPublicKey() {
		return KSHex.encodeLowerSpace(subjectPublicKey);
	}

	public byte[] getSubjectPublicKeyDer() {
		return subjectPublicKey;
	}

	/**
	 * Puts "V" in front of the inherited version value, so a version field of 3 reads "V3".
	 */
	public String getVersion() {
		return new String(new StringBuffer("V").append(version).toString());
	}

	/**
	 * Finds the first context-specific entry with tag number 0 inside subjectAltName and returns
	 * the content of the OCTET STRING at the end of its fixed chain of nested elements. Returns
	 * null if no such entry exists, if offset reaches len at either checkpoint, or if any decode
	 * step throws KSException.
	 */
	public byte[] getVidMsg() {
		int offset = 0, len, spec;
		byte[] subjectAltName = getSubjectAltName();
		byte[] msg = null;
		try {
			// From here on, sdt.ret is added to step past an element's header and sdt.ret +
			// sdt.len to step past a whole element; len keeps the outer SEQUENCE's length.
			KSDerType sdt = der.dSEQUENCE(subjectAltName, offset);
			offset += sdt.ret;
			len = sdt.len;
			while (offset < len) {
				sdt = der.dCONTEXTSPECIFIC(subjectAltName, offset);
				spec = sdt.spec;
				// Entries with a nonzero tag number are skipped whole, header and content.
				if (spec != 0) {
					offset += sdt.ret + sdt.len;
				} else {
					offset += sdt.ret;
					sdt = der.dOBJECTIDENTIFIER(subjectAltName, offset);
					offset += sdt.ret;
					if (offset >= len)
						return null;
					sdt = der.dCONTEXTSPECIFIC(subjectAltName, offset);
					offset += sdt.ret;
					sdt = der.dSEQUENCE(subjectAltName, offset);
					// Steps past the SEQUENCE header and then one more byte, the tag of the
					// element that follows.
					offset += sdt.ret + 1; //태그 1바이트를 건너뜀
					// Reads the byte at offset as a one-byte length and skips that byte plus that
					// many content bytes; a length byte of 10 moves offset on by 11.
					offset += 1 + subjectAltName[offset]; //실제 vidmsg길이에 의거한 부분
					sdt = der.dSEQUENCE(subjectAltName, offset);
					offset += sdt.ret;
					sdt = der.dSEQUENCE(subjectAltName, offset);
					offset += sdt.ret;
					sdt = der.dOBJECTIDENTIFIER(subjectAltName, offset);
					offset += sdt.ret;
					sdt = der.dSEQUENCE(subjectAltName, offset);
					offset += sdt.ret;
					sdt = der.dSEQUENCE(subjectAltName, offset);
					offset += sdt.ret;
					sdt = der.dOBJECTIDENTIFIER(subjectAltName, offset);
					offset += sdt.ret;
					if (offset >= len)
						return null;
					// Only the header of this last context-specific wrapper is skipped, so
					// dOCTETSTRING starts at the OCTET STRING itself.
					sdt = der.dCONTEXTSPECIFIC(subjectAltName, offset);
					offset += sdt.ret;
					sdt = der.dOCTETSTRING(subjectAltName, offset);
					msg = sdt.dest;
					break;
				}
			}
			return msg;
		} catch (KSException e) {
			return null;
		}
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}
}
