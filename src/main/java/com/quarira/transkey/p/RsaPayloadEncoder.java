/*
 * Encrypts a secure key and secure data with a public key given as Base64 X.509 text, and joins
 * them into one text payload. buildPayload encrypts the key, Base64-encodes and formats it, and
 * pads it with random characters up to 256 characters. It places a four-character length field in
 * front, then adds a second length field and cipherDataEx. encryptPayload then appends the
 * formatted Base64 of the encrypted secure data. Both public methods catch every exception, print
 * its stack trace and return the exception message in place of the payload.
 */
package com.quarira.transkey.p;

import android.util.Base64;

import com.quarira.transkey.RecycleUtils;
import com.quarira.transkey.util.Dlog;
import com.quarira.transkey.util.SecureRandomHelper;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RsaPayloadEncoder {

    private static String logTag = "TransKeyRSA";

    /**
     * The result is the buildPayload text followed by secureData encrypted under the same public
     * key. If this second encryption throws, the whole result becomes that exception's message.
     */
    public static String encryptPayload(String rsaPublicKey, String cipherDataEx, byte[] secureKey, byte[] secureData) {
        String rsaText = null;
        try {
            rsaText = buildPayload(rsaPublicKey, cipherDataEx, secureKey);
            rsaText = appendBase64(rsaText, rsaEncrypt(rsaPublicKey, secureData));
            // The replacement runs over the whole joined text, because appendBase64 does not apply
            // it to the part it adds.
            rsaText = rsaText.replace(RecycleUtils.decodeString(""), "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            rsaText = e.getMessage();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            rsaText = e.getMessage();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            rsaText = e.getMessage();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            rsaText = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            rsaText = e.getMessage();
        }
        return rsaText;
    }

    /**
     * Each call builds a fresh key factory and cipher from the decoded key bytes and encrypts in
     * one doFinal call. Input too long for a single block makes doFinal throw, and callers turn
     * that into their message result.
     */
    private static byte[] rsaEncrypt(String rsaPublicKey, byte[] plainKey) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(Dlog.decodeString(""));
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(rsaPublicKey, Base64.DEFAULT)));

        Cipher cipher = Cipher.getInstance(RecycleUtils.decodeString(""));
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(plainKey);
    }

    public static String buildPayload(String rsaPublicKey, String cipherDataEx, byte[] secureKey) {
        String rsaText = null;
        try {
            byte[] encryptedSecureKey = rsaEncrypt(rsaPublicKey, secureKey);

            rsaText = Base64.encodeToString(encryptedSecureKey, Base64.DEFAULT);
            rsaText = String.format(Dlog.decodeString(""), rsaText);
            rsaText = rsaText.replace(RecycleUtils.decodeString(""), "");

            // Example: a 180-character key text gets 76 padding characters. At 256 or more,
            // nothing is added, since the loop does not run for a zero or negative count.
            String randomPadding = randomPadding(256 - rsaText.length());

            // Measured before padding is added, so this field counts only the formatted key text.
            String rsaLength = String.valueOf(rsaText.length());
            String cipherLength = String.valueOf(cipherDataEx.length());
            // The digit counts set how many prefix characters each field gets. For example, 172
            // has 3 digits, so one prefix is added; values of four or more digits stay as they
            // are.
            int rsaLen = rsaLength.length();
            int cipherLen = cipherLength.length();
            // Left-pad both length fields to four characters
            for (int i = 0; i < 4 - rsaLen; i++)
                rsaLength = Dlog.decodeString("") + rsaLength;
            for (int j = 0; j < 4 - cipherLen; j++)
                cipherLength = RecycleUtils.decodeString("") + cipherLength;

            // A null cipherDataEx would already have thrown at the length call above, so the
            // caller gets the exception message.
            rsaText = rsaLength + rsaText + randomPadding + cipherLength + cipherDataEx;
            rsaText = rsaText.replace(Dlog.decodeString(""), "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            rsaText = e.getMessage();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            rsaText = e.getMessage();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            rsaText = e.getMessage();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            rsaText = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            rsaText = e.getMessage();
        }

        return rsaText;
    }

    /**
     * Each character is, with even chance, a lowercase letter from 97 ('a') to 122 ('z'), or one
     * decimal digit printed from an int.
     */
    private static String randomPadding(int len) {
        SecureRandomHelper sr = SecureRandomHelper.getInstance();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            if (sr.nextBoolean()) {
                sb.append((char) (sr.nextInt(26) + 97));
            } else {
                sb.append(sr.nextInt(10));
            }
        }
        return sb.toString();
    }

    private static String appendBase64(String rsaText, byte[] out) {
        String base64Out = Base64.encodeToString(out, Base64.DEFAULT);
        base64Out = String.format(Dlog.decodeString(""), base64Out);
        return rsaText + base64Out;
    }

}
