/*
 * Produces signatures for a chosen certificate in several formats, using the current site's
 * settings and the shared RSKSWCertManager taken from BaseApplication when the object is built.
 * signFile parses a delimited sign target into content, nonce entries and a timestamp URL, and
 * signDetached splits a nonce from an optional timestamp URL. simple, cms and full encode the
 * target text with the site's plaintext encoding before handing it to the certificate manager.
 * signFile reports malformed targets, and signDetached reports library failures, as
 * VaccineException codes.
 */
package com.selvetra.touchenappfree.util;

import android.text.TextUtils;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.ConstText;
import com.selvetra.touchenappfree.model.AFSite;
import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSSign;
import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;

import java.io.UnsupportedEncodingException;

public class AF_Sign {

	/**
	 * The site is read once at construction, and every later call on this instance uses that same
	 * object.
	 */
	AFSite site = BaseApplication.getInstance().getSite();
	RSKSWCertManager rskswCertManager = RSKSWCertManager.getInstance(BaseApplication.getInstance());

	public byte[] signFile(String signTarget, RSKSWCertificate cert, byte[] filePath) throws VaccineException, RSKSWException {
		// The target must split into at least three parts, used as content to sign, a list of
		// nonce entries and a timestamp URL; with fewer, signing stops with -4053.
		String[] splitTarget = TextUtils.split(signTarget, ConstText.decode(""));
		
		if (splitTarget.length < 3) {
			throw new VaccineException(-4053);
		}
		String[] arr = TextUtils.split(splitTarget[1], EncodingUtil.xorString(""));
		// An empty second part yields an empty array from TextUtils.split and is rejected with the
		// same code.
		if (arr.length == 0) {
			throw new VaccineException(-4053);
		}
		
		byte[] nonce = null;
		
		// Each entry is tested against two prefix and algorithm pairs, the first match wins, and
		// its value starts one character past where the separator is first found; without a
		// separator indexOf gives -1 and the whole entry is kept.
		for (String s : arr) {
			if (s.startsWith(ConstText.decode("")) && cert.getSignatureAlgorithm().equals(EncodingUtil.xorString(""))) {
				nonce = s.substring(s.indexOf(ConstText.decode("")) + 1).getBytes();
				break;
			} else if (s.startsWith(ConstText.decode("")) && cert.getSignatureAlgorithm().equals(EncodingUtil.xorString(""))) {
				nonce = s.substring(s.indexOf(ConstText.decode("")) + 1).getBytes();
				break;
			}
		}
		
		// No entry matched the certificate's signature algorithm, so there is nothing to sign
		// with.
		if (nonce == null) {
			throw new VaccineException(-4098);
		}
		// The nonce bytes are decoded by KSHex before signing; the content passed along is the
		// first part, taken with the platform default charset.
		nonce = KSHex.decode(nonce);
		String tsaUrl = splitTarget[2];
		byte[] tsa_url = (tsaUrl == null ? "" : tsaUrl).getBytes();
		
		return KSSign.cmsSignFile(cert, filePath, splitTarget[0].getBytes(), nonce, tsa_url);
	}
	
	/**
	 * Encodes the target with the site's plaintext encoding; an encoding name the platform does
	 * not know raises UnsupportedEncodingException.
	 */
	public byte[] simple(String signTarget, RSKSWCertificate cert, byte[] filePath) throws RSKSWException, UnsupportedEncodingException {
		return rskswCertManager.koscomSimpleSign(cert, signTarget.getBytes(site.getPlaintextEncoding()), filePath);
	}
	
	/**
	 * The first part of plainText is the nonce; a second part, if present and non-empty, is the
	 * timestamp URL, otherwise null is passed.
	 */
	public byte[] signDetached(RSKSWCertificate cert, String plainText, byte[] password) throws VaccineException {
		String[] nonceOrTsa = TextUtils.split(plainText, EncodingUtil.xorString(""));
		byte[] signData = null;
		try {
			byte[] nonce = KSHex.decode(nonceOrTsa[0].getBytes());
			byte[] tsa_url = nonceOrTsa.length > 1 && !TextUtils.isEmpty(nonceOrTsa[1]) ? nonceOrTsa[1].getBytes() : null;
			// With auto-sign the static KSSign path signs from the raw certificate data; otherwise
			// the certificate manager signs with the certificate object, and both get the same
			// nonce, password and URL.
			if (site.getIsAutoSign()) {
				signData = KSSign.cmsSignDetached(nonce, cert.getCertData(), password, tsa_url);
			} else {
				signData = rskswCertManager.cmsSignDetached(cert, password, nonce, tsa_url);
			}
		} catch (RSKSWException e) {
			// A library error from either signing path is reported as this single code.
			throw new VaccineException(-4100);
		}
		return signData;
	}
	
	public byte[] cms(String signTarget, RSKSWCertificate cert, byte[] filePath) throws RSKSWException, UnsupportedEncodingException {
		// Here the timestamp URL comes from the site settings, not from the target, and is null
		// when the site has none.
		byte[] tsa_url = site.getSigningTimestamp() == null ? null : site.getSigningTimestamp().getBytes();
		return rskswCertManager.cmsSign(cert, signTarget.getBytes(site.getPlaintextEncoding()), filePath, tsa_url);
	}
	
	/**
	 * Same encoding step as simple, with a different signing call on the certificate manager.
	 */
	public byte[] full(String signTarget, RSKSWCertificate cert, byte[] filePath) throws RSKSWException, UnsupportedEncodingException {
		return rskswCertManager.koscomSign(cert, signTarget.getBytes(site.getPlaintextEncoding()), filePath);
	}
	
	// Hidden-string decoder: decodes nothing and returns its input unchanged.
	public static String decode(String s) {
		return s;
	}

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decodeString(String text) {
        return text;
    }

    /**
     * Returns its argument as it is, like decode and decodeString.
     */
    public static String decodeText(String text) {
        return text;
    }
}
