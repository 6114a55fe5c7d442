/*
 * Converts raw bytes to Base64 or to lower- or upper-case hex text, and back again. The
 * Bundle-based methods read the format name from an Android Bundle and normalise it: one name is
 * refined by a second Bundle entry, and unrecognised names fall back to a default.
 * resolveReturnEncoding and decodeWithDefault take the format from the application's site settings
 * instead. Hex is the fallback in every dispatch. xorString masks or unmasks the strings used as
 * keys and names.
 */
package com.selvetra.touchenappfree.util;

import android.os.Bundle;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.model.AFSite;
import com.dalleria.crypto.KSBase64;
import com.dalleria.crypto.KSHex;

public class EncodingUtil {


	/**
	 * raw byte인코딩
	 */
	public static byte[] encodeBytes(byte[] src, Bundle params) {
		// The Bundle must hold a non-null string under this key, because equals is called on it
		// directly.
		String returnEncoding = params.getString(ResultKeys.resultKey(""));

		// For this requested name, a second Bundle entry decides the result. If that entry is
		// present, non-empty and equal to either of two accepted values, the first name is chosen;
		// otherwise the default is used.
		if(returnEncoding.equals(xorString(""))) {
			if(params.getString(ResultKeys.resultKey("")) != null && !params.getString(xorString("")).equals(""))
				if(params.getString(xorString("")).equals(ResultKeys.resultKey("")) || params.getString(xorString("")).equals(ResultKeys.resultKey("")))
					returnEncoding = xorString("");
				else
					returnEncoding = ResultKeys.resultKey("");
			else
				returnEncoding = ResultKeys.resultKey("");
		} else if(!returnEncoding.equals(xorString("")) && !returnEncoding.equals(ResultKeys.resultKey("")) && !returnEncoding.equals(xorString("")))
			returnEncoding = ResultKeys.resultKey("");

		// Base64 output is returned as produced. Hex strings are turned into bytes with
		// getBytes(), which uses the platform default charset.
		if(returnEncoding.equals(xorString(""))) {
			return KSBase64.encode(src);
		} else if(returnEncoding.equals(ResultKeys.resultKey(""))) {
			String temp = KSHex.encodeLower(src);
			return temp.getBytes();
		} else if(returnEncoding.equals(xorString(""))) {
			String temp = KSHex.encodeUpper(src);
			return temp.getBytes();
		} else {
			String temp = KSHex.encodeLower(src);
			return temp.getBytes();
		}
	}

	/**
	 * encode한걸 string으로 변환
	 */
	public static String encodeToString(byte[] src, Bundle params) {
		// This method uses the same keys and normalisation as encodeBytes, so change both together
		// to keep their output formats in step.
		String returnEncoding = params.getString(ResultKeys.resultKey(""));
		if(returnEncoding.equals(xorString(""))) {
			if(params.getString(ResultKeys.resultKey("")) != null && !params.getString(xorString("")).equals(""))
				if(params.getString(xorString("")).equals(ResultKeys.resultKey("")) || params.getString(xorString("")).equals(ResultKeys.resultKey("")))
					returnEncoding = xorString("");
				else
					returnEncoding = ResultKeys.resultKey("");
			else
				returnEncoding = ResultKeys.resultKey("");
		} else if(!returnEncoding.equals(xorString("")) && !returnEncoding.equals(ResultKeys.resultKey("")) && !returnEncoding.equals(xorString("")))
			returnEncoding = ResultKeys.resultKey("");

		if(returnEncoding.equals(xorString("")))
			return new String(KSBase64.encode(src));
		else if(returnEncoding.equals(ResultKeys.resultKey("")))
			return KSHex.encodeLower(src);
		else if(returnEncoding.equals(xorString("")))
			return KSHex.encodeUpper(src);
		else
			return KSHex.encodeLower(src);
	}

	/**
	 * Needs the BaseApplication singleton to have a site. A configured encoding is kept only if it
	 * is one of two accepted names; otherwise a fixed name is returned. When no encoding is
	 * configured, the verify method decides, and a null or empty verify method gives the default.
	 */
	public static String resolveReturnEncoding() {
		AFSite site = BaseApplication.getInstance().getSite();
		String returnEncoding = site.getReturnEncoding();
		if(returnEncoding == null) {
			if(site.getVerifyMethod() == null || site.getVerifyMethod().equals(""))
				return ResultKeys.resultKey("");
			else if(site.getVerifyMethod().equals(xorString("")))
				return xorString("");
			else if(site.getVerifyMethod().equals(ResultKeys.resultKey("")))
				return xorString("");
			else
				return ResultKeys.resultKey("");
		} else if(returnEncoding.equals(xorString(""))
				|| returnEncoding.equals(ResultKeys.resultKey("")))
			return returnEncoding;
		else
			return xorString("");
	}

	public static String decodeToString(byte[] src, Bundle params) {
		// The Bundle lookups here swap the roles of xorString and resultKey compared with the
		// encode methods, and the value must again be non-null.
		String returnEncoding = params.getString(xorString(""));
		if(returnEncoding.equals(ResultKeys.resultKey(""))) {
			if(params.getString(xorString("")) != null && !params.getString(ResultKeys.resultKey("")).equals(""))
				if(params.getString(ResultKeys.resultKey("")).equals(xorString("")) || params.getString(ResultKeys.resultKey("")).equals(xorString("")))
					returnEncoding = ResultKeys.resultKey("");
				else
					returnEncoding = xorString("");
			else
				returnEncoding = xorString("");
		} else if(!returnEncoding.equals(ResultKeys.resultKey("")) && !returnEncoding.equals(xorString("")) && !returnEncoding.equals(ResultKeys.resultKey("")))
			returnEncoding = xorString("");

		// Decoded bytes become a String through the platform default charset.
		if(returnEncoding.equals(ResultKeys.resultKey("")))
			return new String(KSBase64.decode(src));
		else if(returnEncoding.equals(xorString("")))
			return new String(KSHex.decode(src));
		else if(returnEncoding.equals(ResultKeys.resultKey("")))
			return new String(KSHex.decode(src));
		else
			return new String(KSHex.decode(src));
	}

	public static String encodeByName(byte[] src, String encodingName) {
		if(encodingName != null) {
			// hash codes of the supported encoding names
			int hash = encodingName.hashCode();
			// Each branch checks the hash first and then confirms with equals. A different name
			// that shares a hash falls through to lower-case hex, and so does a null name.
			if(hash == -1396204209 && encodingName.equals(xorString("")))
				return new String(KSBase64.encode(src));
			else if(hash == -1412292387 && encodingName.equals(ResultKeys.resultKey("")))
				return KSHex.encodeLower(src);
			else if(hash == -1403957634 && encodingName.equals(xorString("")))
				return KSHex.encodeUpper(src);
		}
		return KSHex.encodeLower(src);
	}

	public static byte[] decodeWithDefault(byte[] src) {
		// Anything other than the Base64 name is decoded as hex.
		return resolveReturnEncoding().equals(ResultKeys.resultKey("")) ? KSBase64.decode(src) : KSHex.decode(src);
	}

	/**
	 * XORs each char with a constant, alternating from the end: the last char uses 0x26, the one
	 * before it 0x18. For a three-char input, indices 2 and 0 use 0x26 and index 1 uses 0x18.
	 * Applying it twice returns the input, and a null argument throws.
	 */
	public static String xorString(String body) {
		char[] result = new char[body.length()];
		int pos = body.length() - 1;

		while(pos >= 0) {
			result[pos] = (char)(body.charAt(pos--) ^ 0x26);
			// For an odd length, this stops after index 0 so the second XOR never reads index -1.
			if(pos < 0) break;
			result[pos] = (char)(body.charAt(pos--) ^ 0x18);
		}
		return new String(result);
	}
}
