/*
 * Static helpers used across the app: hex formatting, reading a tag from XML with parser failures
 * mapped to SignException codes, Android debug-flag and storage-permission checks, query-parameter
 * defaults, big-endian int/byte conversion, tokenizing and a two-stage HMAC. No state is kept
 * between calls. hmacLayered runs hmacHex twice, feeding the first result in as the second key.
 * orEmpty delegates to defaultIfEmpty.
 */
package com.selvetra.touchenappfree.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvetra.touchenappfree.StringTable;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppUtils {	
	public static String concatInts(int i1, int i2)
    {
        // Joins the decimal texts, so (12, 3) gives "123" and (-1, 5) gives "-15".
        return Integer.toString(i1).concat(Integer.toString(i2));
    }

    public static String toHex(byte bytes[])
    {
        String s = "";
        for(int i = 0; i < bytes.length; i++)
        {
            // toHexString sign-extends negative bytes, so byte -85 gives "ffffffab" and keeping
            // the last two characters recovers "ab". A small value such as 5 gives "5" and goes to
            // the padding branch.
            String val = Integer.toHexString(bytes[i]);
            if(val.length() >= 2)
                val = val.substring(val.length() - 2);
            else
            // left-pad to two digits
            for(int j = 0; j < 2 - val.length(); j++)
                val = (new StringBuilder()).insert(0, StringTable.F("")).append(val).toString();

            // Appends each byte's two characters after those already built, so output order
            // follows input order.
            s = (new StringBuilder()).insert(0, s).append(val).toString();
        }

        // For example, byte -85 contributes "AB" to the result.
        return s.toUpperCase();
    }

    // Returns the text of the last element with the given tag name.
    public static String parseXmlTag(byte xml[], String tagName)
        throws SignException
    {
        Document d;
        Node n;
        String val = null;
        DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory.newInstance();
        try {
            // With this feature set, a document containing a DOCTYPE declaration fails to parse. A
            // parser that rejects the feature throws, and that is ignored so parsing goes ahead
            // without it.
            documentbuilderfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch
                (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        DocumentBuilder documentbuilder;
        try {
            documentbuilder = documentbuilderfactory.newDocumentBuilder();
        }
        catch
                (ParserConfigurationException e) {
            throw new SignException(-4058);
        }
        
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(xml);;
        try {
            d = documentbuilder.parse(bytearrayinputstream);
        }
        catch
                (SAXException e) {
            // Malformed XML maps to -4059. A read failure maps to -4060, the same code as the
            // missing-text case below.
            throw new SignException( -4059);
        }
        catch
                (IOException e) {
            throw new SignException( -4060);
        }

        try {
            // getElementsByTagName lists descendants in document order and the loop overwrites val
            // each time, so the last match wins. With no match, null is returned.
            NodeList nl = d.getDocumentElement().getElementsByTagName(tagName);
            for(int q = 0, max = nl.getLength(); q < max; q++) {
                n = nl.item(q);
                // An element with no children, such as an empty tag, has a null first child. The
                // resulting NullPointerException becomes -4060.
                val = n.getFirstChild().getNodeValue();
            }
        }
        catch
                (NullPointerException e) {
            throw new SignException(-4060);
        }
        return val;
    }
    
    public static  int isDebuggable(Context context) {
    	// Yields DEBUG (2) when the FLAG_DEBUGGABLE bit is set, otherwise RELEASE (0). The
    	// comparison against RELEASE works because RELEASE is 0.
    	return ((context.getApplicationInfo().flags &
                ApplicationInfo.FLAG_DEBUGGABLE) != RELEASE) ?
                DEBUG : RELEASE;
    }
    
    public static final int RELEASE = 0;
    public static final int DEBUG = 2;
    
    /**
     * The key and message are encoded as UTF-8, and the digest is written as lowercase hex, two
     * characters per byte. Encoding, key or algorithm failures return null rather than throwing.
     */
    private static String hmacHex(String key, String message) {
        try {
            SecretKeySpec secretkey = new SecretKeySpec(
                    key.getBytes("UTF-8"), StringTable.F(""));
            Mac mac = Mac.getInstance(DebugLog.unscramble(""));
            mac.init(secretkey);
            byte[] digest = mac.doFinal(message.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xFF);
                // Pads single-digit values, so 0x0f becomes "0f" rather than "f".
                if (hex.length() == 1) sb.append('0');
                sb.append(hex);
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
        } catch (InvalidKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }
    
    public static boolean hasStoragePermission(Context context) {
        // Below API 23 it always returns true. From API 23 to 29 both permissions must be granted.
        // On API 30 and above only one permission is checked.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 30) {
            return ContextCompat.checkSelfPermission(context, StringTable.F(
                    "")) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, DebugLog.unscramble(
                    "")) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context,
                StringTable.F("")) == PackageManager.PERMISSION_GRANTED;
    }
    
    public static String getQueryParam(Uri uri, String name, String deflt) {
        String val = uri.getQueryParameter(name);
        // A missing or empty parameter returns deflt. So does a value matching either of the other
        // listed comparisons.
        if (val == null || val.equals("") ||
                val.equals(DebugLog.unscramble("")) ||
                val.equals("")) {
            return deflt;
        }
        return val;
    }
    
    public static boolean isRooted() {
        // Returns false whatever the device state.
        return false;
    }
    
    public static int concatAsInt(int i, int j)
    {
        String s = Integer.toString(i);
        String s1 = Integer.toString(j);
        // Deletes every match of the regex from j's text before joining. parseInt throws
        // NumberFormatException when the joined digits exceed the int range, as with (99999,
        // 99999) giving "9999999999".
        s1 = s1.replaceAll(DebugLog.unscramble(""), "");
        s = (new StringBuilder()).insert(0, s).append(s1).toString();
        return Integer.parseInt(s);
    }
    
    public static String getDefaultValue() {
        return StringTable.F("");
    }
    
    public static String defaultIfEmpty(String str, String deflt) {
        // Returns str only when it is non-null and non-empty, so ("", "x") gives "x" and (null,
        // "x") gives "x".
        if (str != null) {
            try {
                if (str.length() > 0) {
                    return str;
                }
                return deflt;
            } catch (Exception e) {
                return deflt;
            }
        }
        return deflt;
    }
    
    public static final byte[] intToBytes(int v) {
        byte[] b = new byte[4];
        // Big-endian: 0x01020304 gives {1, 2, 3, 4}. Each cast keeps the low 8 bits of the shifted
        // value.
        b[0] = (byte)(v >>> 24);
        b[1] = (byte)(v >>> 16);
        b[2] = (byte)(v >>> 8);
        b[3] = (byte)(v >>> 0);
        
        return b;
    }

    public static  boolean isNullOrEmpty(String s) {
        // Uses the same comparisons as getQueryParam, so both treat the same values as absent.
        return s == null || s.equals("") ||
                s.equals(DebugLog.unscramble("")) || s.equals("");
    }
    
    public static final int bytesToInt(byte[] b) {
        // Inverse of intToBytes. b[0] is left unmasked so its sign fills the top byte, while the
        // lower bytes are masked to stop sign extension. For example {-1, -1, -1, -1} gives -1.
        // Arrays shorter than 4 bytes throw ArrayIndexOutOfBoundsException.
        return (b[0] << 24)
                + ((b[1] & 0xFF) << 16)
                + ((b[2] & 0xFF) << 8)
                + (b[3] & 0xFF);
    }
    
    public static  String[] splitTokens(String s, String s1)
    {
        // The array is fixed at 10 slots: tokens after the tenth are dropped and unused slots stay
        // null. For example, "a,b" split on "," gives {"a", "b"} followed by eight nulls.
        String strArray[] = new String[10];
        int i = 0;
        for(StringTokenizer st = new StringTokenizer(s, s1);
               st.hasMoreElements() && i < strArray.length;
            strArray[i++] = st.nextToken(s1));
        return strArray;
    }

    public static  int parseIntOr(String s, int i) {
        try {
            // Any failure, including null input or a value beyond the int range, returns i.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return i;
        }
    }
    
    public static  String orEmpty(String s) {
        return defaultIfEmpty(s, "");
    }
    
    // HMAC of message keyed by the HMAC of (prefix + key) keyed by key.
    public static  String hmacLayered(String key, String prefix, String message) {
        String innerKey = hmacHex(key, (new StringBuilder()).insert(0, prefix).append(key).toString());
        return hmacHex(innerKey, message);
    }

    public static void setInterleavedDescription(TextView tv, String s) {
        StringBuilder sb = new StringBuilder();
        // Inserts the separator after every character, including the last: "ab" becomes a,
        // separator, b, separator. An empty s sets an empty description.
        for (int i = 0; i < s.length(); i++) {
            sb.append(s.charAt(i));
            sb.append(DebugLog.unscramble(""));
        }
        tv.setContentDescription(sb);
    }
}
