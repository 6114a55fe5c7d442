/*
 * Static helpers for tokenizing strings, hex encoding, pulling a value out of XML, HMAC signing,
 * falling back to defaults, converting between int and bytes, checking build flags and runtime
 * permissions, and an alternating-XOR string transform. Most of them compare against or build with
 * decoded string constants.
 */
package com.selvetra.touchenappfree.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.selvetra.touchenappfree.model.AFSite;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TextChecker {
	public static final int RELEASE = 0;
	public static final int DEBUG = 2;
	
	/**
	 * The result always has 10 slots. Tokens past the tenth are dropped, and unused slots stay
	 * null.
	 */
	public static String[] splitTokens(String str, String delimiters) {
		String[] tokens = new String[10];
		int i = 0;
		
		StringTokenizer st = new StringTokenizer(str, delimiters);
		while(st.hasMoreElements() && i < tokens.length){
			tokens[i] = st.nextToken(delimiters);
			i++;
		}
		
		return tokens;
	}
	
	public static String bytesToHex(byte[] data) {
		String result = "";
		
		for (int i = 0; i < data.length; i++) {
			// A negative byte's hex is sign-extended, so -128 gives "ffffff80" and the last two
			// characters "80" are kept. Shorter items get the decoded prefix, and the whole result
			// is uppercased.
			String item = Integer.toHexString(data[i]);
			
			if(item.length() >= 2) {
				item = item.substring(item.length() - 2);
			} else {
				for(int j = 0; j < (2 - item.length()); j++) {
					item = new StringBuilder().insert(0, AFSite.decode("")).append(item).toString();
				}
			}
			
			result = new StringBuilder().insert(0, result).append(item).toString();
		}
		
		return result.toUpperCase();
	}
	
	public static String parseXmlValue(byte[] byteData, String partCode) throws VaccineException {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		
		try {
			// These disable external entity loading where the parser supports it. If it does not,
			// parsing still goes ahead.
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Parser does not support these features
		}
		
		DocumentBuilder documentBuilder = null;
		
		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new VaccineException(-4058);
		}
		
		ByteArrayInputStream input = new ByteArrayInputStream(byteData);
		
		Document document = null;
		
		try {
			document = documentBuilder.parse(input);
		} catch (SAXException e) {
			throw new VaccineException(-4059);
		} catch (IOException e) {
			throw new VaccineException(-4060);
		}
		
		Element element = document.getDocumentElement();
		String result = null;
		
		try {
			// Matches descendants in document order, and the loop keeps the last match's text. It
			// returns null if nothing matches. A match with no child node throws NPE, which
			// becomes -4060.
			NodeList nodeList = element.getElementsByTagName(partCode);
			
			int nodeSize = nodeList.getLength();
			
			for (int i = 0; i < nodeSize; i++) {
				Node node = nodeList.item(i);
				
				String value = node.getFirstChild().getNodeValue();
				
				result = value;
			}
		} catch (NullPointerException npe) {
			throw new VaccineException(-4060);
		}
		
		return result;
	}
	
	public static boolean isBlank(String s) {
		return (s == null || s.equals("") || s.equals(AFSite.decode("")) || s.equals(""));
	}
	
	/**
	 * Both strings are UTF-8 encoded, and the algorithm names are decoded constants. Each byte
	 * becomes two lowercase hex digits, e.g. 0x0a gives "0a". Any caught exception makes the
	 * result null.
	 */
	private static String hmacHex(String key, String str) {
		String result = null;
		
		try {
			byte[] localHmacKey = key.getBytes("UTF-8");
			SecretKeySpec hmacKey = new SecretKeySpec(localHmacKey, KeyStrings.decode(""));
			
			Mac mac = Mac.getInstance(AFSite.decode(""));
			mac.init(hmacKey);
			
			byte[] rawHmac = mac.doFinal(str.getBytes("UTF-8"));
			
			StringBuilder sb = new StringBuilder();
			
			for (byte b : rawHmac) {
				String hex = Integer.toHexString(b & 0xFF);
				
				if (hex.length() == 1) {
					sb.append('0');
				}
				
				sb.append(hex);
			}
			
			result = sb.toString();
		} catch (UnsupportedEncodingException e) {
		} catch (InvalidKeyException e) {
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}
	
	/**
	 * With nothing removed by the decoded regex, 12 and 34 give 1234. Results above 2147483647,
	 * e.g. 99999 and 99999, make parseInt throw NumberFormatException.
	 */
	public static int combineAsInt(int number1, int number2) {
		return Integer.parseInt(new StringBuilder().insert(0, String.valueOf(number1)).append(String.valueOf(number2).replaceAll(AFSite.decode(""), "")).toString());
	}
	
	public static String concatAsString(int number1, int number2) {
		return (String.valueOf(number1)).concat(String.valueOf(number2));
	}
	
	/**
	 * Falls back when the parameter is missing, empty, or equal to a decoded constant.
	 */
	public static String getQueryParamOrDefault(Uri url, String key, String defaultValue) {
		String result = url.getQueryParameter(key);
		
		try {
			if (result == null || result.equals("") || result.equals(KeyStrings.decode("")) || result.equals("")) {
				result = defaultValue;
			}
		} catch(Exception e) {
			result = defaultValue;
		}
		
		return result;
	}
	
	public static String orDefault(final String string, String defaultValue) {
		String s = string;
		
		try {
			if(s == null || s.length() <= 0) {
				s = defaultValue;
			}
		} catch(Exception e) {
			s = defaultValue;
		}
		
		return s;
	}
	
	/**
	 * Returns DEBUG (2) when the app's FLAG_DEBUGGABLE bit is set, otherwise RELEASE (0).
	 */
	public static int isDebuggable(Context context) {
		return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) ? DEBUG : RELEASE;
	}
	
	public static String getLabel() {
		return KeyStrings.decode("");
	}
	
	/**
	 * Big-endian, reading only the first four bytes. The top byte is not masked, so it carries the
	 * sign: {0,0,1,0} gives 256 and four 0xFF bytes give -1.
	 */
	public static final int bytesToInt(byte[] array) {
		return ((array[0] << 24) + ((array[1] & 0xff) << 16) + ((array[2] & 0xff) << 8) + ((array[3] & 0xff) << 0));	
	}
	
	/**
	 * Inverse of bytesToInt: 256 gives {0,0,1,0}.
	 */
	public static final byte[] intToBytes(int value) {
		byte[] array = new byte[4];
		array[0] = (byte) (value >>> 24);
		array[1] = (byte) (value >>> 16);
		array[2] = (byte) (value >>> 8);
		array[3] = (byte) (value >>> 0);
		return array;
	}
	
	/**
	 * Two-stage HMAC. The inner result, keyed by key over midSalt+key, becomes the hex key for the
	 * HMAC over data.
	 */
	public static String computeSignedToken(String key, String midSalt, String data) {
		return hmacHex(hmacHex(key, new StringBuilder().insert(0, midSalt).append(key).toString()), data);
	}
	
	/**
	 * Any exception, including from null or non-numeric input, returns defaultValue.
	 */
	public static int parseIntOrDefault(String string, int defaultValue) {
		try {
			return Integer.parseInt(string);
		} catch (Exception e) {
		}
		
		return defaultValue;
	}
	
	public static String orEmpty(final String s) {
		return orDefault(s, "");
	}
	
	public static boolean isSimulated() {
		return false;
	}
	
	public static boolean hasRequiredPermissions(Context context) {
		boolean result = false;
		
		// Runtime permissions start at API 23, so earlier versions return true. API 30 and up
		// checks one permission, and 23 to 29 require two to be granted.
		if (Build.VERSION.SDK_INT >= 23) {
			if(Build.VERSION.SDK_INT >= 30) {
				int permissionResultPhoneState = ContextCompat.checkSelfPermission(context, KeyStrings.decode(""));
				
				result = permissionResultPhoneState == PackageManager.PERMISSION_GRANTED;
			} else {
				int permissionResultPhoneState = ContextCompat.checkSelfPermission(context, KeyStrings.decode(""));
				int permissionResultExternalStorage = ContextCompat.checkSelfPermission(context, AFSite.decode(""));
				
				result = permissionResultPhoneState == PackageManager.PERMISSION_GRANTED
						&& permissionResultExternalStorage == PackageManager.PERMISSION_GRANTED;
			}
			
		} else {
			result = true;
		}
		
		return result;
	}
	
	public static String xorDecodeReverse(String input) {
		boolean turn = true;
		char[] arr = new char[input.length()];
		
		// Same scheme as the 113/83 helper but with 57 and 11; the last character always uses 57.
		for(int i = input.length() - 1; i >= 0; i--) {
			if(turn) {
				arr[i] = (char) (input.charAt(i) ^ 57);
			} else {
				arr[i] = (char) (input.charAt(i) ^ 11);
			}
			
			turn = !turn;
		}
		
		return new String(arr);
	}
}
