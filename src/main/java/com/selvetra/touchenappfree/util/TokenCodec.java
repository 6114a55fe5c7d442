/*
 * Builds and checks tokens made of a user id, a KSSeed CBC ciphertext in lowercase hex, and a
 * lowercase hex SHA-1 of the id joined with a credential, with separators between the parts. The
 * ciphertext carries the id and the current date-time. Its key and IV come from the id alone, so
 * verify can rebuild them from the token's first part. encrypt and verify call deriveKeys before
 * using the iv and key fields, while checkToken only recomputes the digest.
 */
package com.selvetra.touchenappfree.util;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.model.AFSite;
import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSSeed;
import com.dalleria.crypto.KSSha1;
import com.dalleria.ksw.RSKSWException;

import java.text.ParseException;
import java.util.StringTokenizer;

public class TokenCodec {
    private byte[] iv = new byte[16];
    private byte[] key = new byte[16];

    public String encrypt(String userId, String credential) throws SignException, RSKSWException {
        String timestamp = ResultKeys.getDateTimeString();
        deriveKeys(userId);

        String payload = new StringBuilder().insert(0, userId).append('|').append(timestamp).toString();
        KSSeed seed = new KSSeed();
        // pad to the 16-byte block size, each pad byte holding the pad length
        int padLen = 16 - (payload.length() % 16);
        // A 20-character payload gets padLen 12 and 32 bytes; a 32-character one gets a whole
        // extra block of 16, so padLen is always 1 to 16.
        byte[] padded = new byte[payload.length() + padLen];
        System.arraycopy(payload.getBytes(), 0, padded, 0, payload.length());
        for (int i = 0; i < padLen; i++) {
            padded[payload.length() + i] = (byte) padLen;
        }

        byte[] encrypted;
        try {
            encrypted = seed.CBCEncrypt(padded, this.iv, this.key);
        } catch (RSKSWException ex) {
            throw new SignException(-4051);
        }

        String ciphertext = KSHex.encodeLower(encrypted);
        String hashInput = new StringBuilder().insert(0, userId).append(credential).toString();
        KSSha1 sha1 = new KSSha1();
        byte[] digest = sha1.digest(hashInput.getBytes());
        String digestHex = KSHex.encodeLower(digest);

        return new StringBuilder().insert(0, userId).append(AFConf.decodeString("")).append(ciphertext)
                .append(AF_Sign.decode("")).append(digestHex)
                .toString();
    }

    public String verify(String token, int maxMinutes) throws RSKSWException {
        StringTokenizer outer = new StringTokenizer(token, AF_Sign.decode(""));
        // The token must split into at most three pieces; a fourth overflows the array and throws
        // ArrayIndexOutOfBoundsException.
        String[] tokens = new String[3];
        int idx = 0;
        while (outer.hasMoreTokens()) {
            tokens[idx] = outer.nextToken();
            idx++;
        }

        deriveKeys(tokens[0]);
        KSSeed seed = new KSSeed();
        byte[] cipherBytes = KSHex.decode(tokens[1].getBytes());

        byte[] decrypted;
        try {
            decrypted = seed.CBCDecrypt(cipherBytes, this.iv, this.key);
        } catch (RSKSWException ex) {
            // A decryption failure returns a status string instead of throwing; VaccineChecker
            // compares these strings.
            return "INVALID_KEY";
        }

        // The last plaintext byte is the pad length written by encrypt, so a pad of 12 on 32 bytes
        // leaves the 20-byte payload.
        int decLen = decrypted.length - decrypted[decrypted.length - 1];
        byte[] trimmed = new byte[decLen];
        System.arraycopy(decrypted, 0, trimmed, 0, decLen);
        String decrypted_str = new String(trimmed);

        StringTokenizer inner = new StringTokenizer(decrypted_str, AFConf.decodeString(""));
        String[] parts = new String[2];
        int j = 0;
        while (inner.hasMoreTokens()) {
            parts[j] = inner.nextToken();
            j++;
        }

        // The id recovered from the ciphertext must equal the token's clear id.
        if (!tokens[0].equals(parts[0])) {
            return "INVALID_ID";
        }

        try {
            AFSite site = BaseApplication.getInstance().getSite();
            // Without a site the age check is skipped, so only the id match decides.
            if (site != null) {
                String timezone = site.getServerTimezone();
                int minutesDiff = ResultKeys.minutesSince(parts[1], timezone);
                // minutesSince is absolute, so a timestamp more than maxMinutes in the future also
                // fails.
                if (minutesDiff > maxMinutes) {
                    return "INVALID_TIME";
                }
            }
        } catch (ParseException ex2) {
            return "FAIL_PARSE_TIME";
        }

        return AF_Sign.decode("");
    }

    /**
     * Recomputes SHA-1 over the first part plus the credential and compares it with the third
     * part; it neither decrypts nor checks the time.
     */
    public String checkToken(String token, String credential) throws RSKSWException {
        StringTokenizer outer = new StringTokenizer(token, AF_Sign.decode(""));
        String[] outerTokens = new String[3];
        int idx = 0;
        while (outer.hasMoreTokens()) {
            outerTokens[idx] = outer.nextToken();
            idx++;
        }

        KSSha1 sha = new KSSha1();
        String hashInput = new StringBuilder().insert(0, outerTokens[0]).append(credential).toString();
        byte[] hashBytes = sha.digest(hashInput.getBytes());
        String hexHash = KSHex.encodeLower(hashBytes);
        boolean isValid = hexHash.equals(outerTokens[2]);

        return isValid ? AFConf.decodeString("") : "INVALID_HASH";
    }

    // iterated SHA-1 of the id: IV from bytes 0..15, key from bytes 4..19
    private void deriveKeys(String input) throws RSKSWException {
        byte[] inputBytes = input.getBytes();
        KSSha1 sha = new KSSha1();
        byte[] hash = sha.digest(inputBytes);

        // Together with the first digest this makes 1025 SHA-1 rounds, each giving 20 bytes, so
        // the two 16-byte slices overlap in bytes 4 to 15.
        for (int i = 0; i < 1024; i++) {
            hash = sha.digest(hash);
        }

        System.arraycopy(hash, 0, this.iv, 0, 16);
        System.arraycopy(hash, 4, this.key, 0, 16);
    }
}
