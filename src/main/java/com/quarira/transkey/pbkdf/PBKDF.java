/*
 * Computes PBKDF2 with an HMAC as pseudorandom function. The first overload keys a Mac with the
 * password bytes and allocates the output; the second fills dk block by block, each block being
 * the XOR of c chained MAC outputs seeded by the salt plus a block counter.
 */
package com.quarira.transkey.pbkdf;

import com.quarira.transkey.util.SecureRandomHelper;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PBKDF {

    public static byte[] pbkdf2(String algorithm, byte[] P, byte[] S, int c, int dkLen) throws GeneralSecurityException {
        Mac m = Mac.getInstance(algorithm);
        SecretKeySpec keySpec = new SecretKeySpec(P, algorithm);
        m.init(keySpec);

        byte[] dk = new byte[dkLen];
        pbkdf2(m, S, c, dk, dkLen);
        return dk;
    }

    public static void pbkdf2(Mac mac, byte[] S, int c, byte[] dk, int dkLen) throws GeneralSecurityException {
        final int hLen = mac.getMacLength();
        // Rejects outputs longer than 2^32 - 1 blocks of MAC length.
        if (dkLen > (Math.pow(2, 32) - 1) * hLen) {
            throw new GeneralSecurityException(SecureRandomHelper.decodeString(""));
        }

        byte[] U = new byte[hLen];
        byte[] T = new byte[hLen];
        // Step 1 is implicit since dkLen/hLen is no more than 2^32 - 1 above.
        // In step 2, U1 = PRF(P, S || INT (i)).
        byte[] saltWithCounter = new byte[S.length + 4];
        int dkBlocks = (int) Math.ceil((double) dkLen / hLen);
        // r is the byte count of the last, possibly partial block: dkLen 64 with a 20-byte MAC
        // gives 4 blocks and r = 4.
        int r = dkLen - (dkBlocks - 1) * hLen;
        System.arraycopy(S, 0, saltWithCounter, 0, S.length);
        for (int i = 1; i <= dkBlocks; ++i) {
            // Writes block index i big-endian after the salt, overwriting the previous counter.
            saltWithCounter[S.length + 0] = (byte) ((i >> 24) & 0xff);
            saltWithCounter[S.length + 1] = (byte) ((i >> 16) & 0xff);
            saltWithCounter[S.length + 2] = (byte) ((i >> 8) & 0xff);
            saltWithCounter[S.length + 3] = (byte) ((i >> 0) & 0xff);

            mac.update(saltWithCounter);
            mac.doFinal(U, 0);
            System.arraycopy(U, 0, T, 0, hLen);

            // Each further round MACs the previous output and XORs it into T; when c is 1 or less
            // only the first output counts.
            for (int j = 1; j < c; ++j) {
                mac.update(U);
                mac.doFinal(U, 0);
                for (int k = 0; k < hLen; ++k) {
                    T[k] ^= U[k];
                }
            }

            // DK = DK || Ti
            System.arraycopy(T, 0, dk, (i - 1) * hLen, i == dkBlocks ? r : hLen);
        }
    }
}
