/*
 * Checks a candidate key against a weak-key policy, then uses a key file and a challenge to build
 * a CryptoSession whose key, salt and the candidate feed signWithSession. signAndSave reads the
 * file from a caller directory, runs the policy and parse steps, and writes the result back to the
 * same path. verify and verifyInDirectory only test whether parsing succeeds, returning 0 or -102.
 * signBytes keeps the parsed session in currentSession, which getCurrentSession returns or, before
 * any success, throws on. The private check and count helpers scan the first i bytes as ASCII and
 * feed validatePolicy.
 */
package com.dalleria.mvaccine.crypto;

import java.io.IOException;

public final class SignatureManager extends CryptoBase {
    static final String privateKeyFileName;
    /**
     * Set only by signBytes after a successful parse.
     */
    CryptoSession currentSession = null;
    CryptoSession engine;
    static final String baseDir;
    static final String certFileName;

    /**
     * Returns -1 when each byte is one less than the one before, counting '0' followed by '9' as a
     * step, so "3210" and "1098" both fail; a one-byte input also returns -1.
     */
    private int checkDescendingRun(byte[] bArr, int i) {
        for (int i2 = 1; i2 < i; i2++) {
            if ((bArr[i2] != 57 || bArr[i2 - 1] != 48) && bArr[i2] != bArr[i2 - 1] - 1) {
                return 1;
            }
        }
        return -1;
    }

    private int checkCharClassTotals(byte[] bArr, int i) {
        if (countDigits(bArr, i) + countUppercase(bArr, i) + countLowercase(bArr, i) != i) {
            return -1;
        }
        return 1;
    }

    /**
     * Returns -1 when there is no digit and -2 when there are digits but no ASCII letter: "abc12"
     * gives 1, "12345" gives -2.
     */
    private int checkCharClassPresence(byte[] bArr, int i) {
        int countDigits = countDigits(bArr, i);
        int countUppercase = countUppercase(bArr, i);
        int countLowercase = countLowercase(bArr, i);
        if (countDigits == 0) {
            return -1;
        }
        return (countUppercase != 0 || countLowercase != 0) ? 1 : -2;
    }

    public byte[] signBytes(byte[] bArr, String str) throws ChannelException {
        // getBytes uses the platform default charset, so non-ASCII text can encode differently
        // across devices.
        return signBytes(bArr, str.getBytes());
    }

    public int verify(byte[] bArr, String str) throws ChannelException {
        CryptoSession parseSession = parseSession(bArr, str.getBytes());
        // The parsed session is discarded here; currentSession is left unchanged.
        return parseSession != null ? 0 : -102;
    }

    /**
     * Returns -1 when each byte is one more than the one before, counting '9' followed by '0' as a
     * step, so "1234" and "7890" both fail.
     */
    private int checkAscendingRun(byte[] bArr, int i) {
        for (int i2 = 1; i2 < i; i2++) {
            if ((bArr[i2] != 48 || bArr[i2 - 1] != 57) && bArr[i2] != bArr[i2 - 1] + 1) {
                return 1;
            }
        }
        return -1;
    }

    private int checkRepeatedDigits(byte[] bArr, int i) {
        Logger.log(CryptoSession.decode("") + bArr.length + ProtocolSocket.decode("") + i + CryptoSession.decode(""));
        int i2 = 0;
        for (int i3 = 0; i3 < i - 1; i3++) {
            // Counts adjacent equal digit pairs anywhere in the key, not just in one run:
            // "11a22b33" has three and fails, while "1112" has two and passes.
            if (bArr[i3] >= 48 && bArr[i3] <= 57 && bArr[i3 + 1] >= 48 && bArr[i3 + 1] <= 57 && bArr[i3] == bArr[i3 + 1]) {
                i2++;
            }
        }
        return i2 > 2 ? -1 : 1;
    }

    public byte[] signBytes(byte[] bArr, byte[] bArr2) throws ChannelException {
        CryptoSession parseSession = parseSession(bArr, bArr2);
        if (parseSession == null) {
            return null;
        }
        this.currentSession = parseSession;
        return parseSession.getKey();
    }

    // Rejects weak passwords; each failed rule has its own negative code
    private int validatePolicy(byte[] bArr, int i) {
        // Rules run in a fixed order and the first failure decides the code: "aaaa" returns -401
        // before the sequence rule runs. A one-byte key ends at -401, since checkAllSame finds no
        // differing byte.
        if (checkAllSame(bArr, i) < 0) {
            return -401;
        }
        if (checkSequences(bArr, i) < 0) {
            return -402;
        }
        if (checkPairedBytes(bArr, i) < 0) {
            return -403;
        }
        if (checkCharClassPresence(bArr, i) < 0) {
            return -404;
        }
        if (checkRepeatedDigits(bArr, i) < 0) {
            return -405;
        }
        return 1;
    }

    private int countLowercase(byte[] bArr, int i) {
        int i2 = 0;
        for (int i3 = 0; i3 < i; i3++) {
            if (bArr[i3] >= 97 && bArr[i3] <= 122) {
                i2++;
            }
        }
        return i2;
    }

    public int signAndSave(String outputDir, byte[] challenge, byte[] key) throws ChannelException, IOException {
        // A policy failure returns before the key file is read, so a weak key leaves the file
        // untouched.
        int vp = validatePolicy(key, key.length);
        if (vp < 0) {
            return vp;
        }
        // outputDir is joined to the file name with no separator added, so it must already end
        // with one.
        String keyPath = outputDir + privateKeyFileName;
        byte[] privKeyData = ByteUtil.readFile(keyPath);
        Logger.log(ProtocolSocket.decode("") + (privKeyData != null ? privKeyData.length : 0));
        // On success the wrapped result is written back over the same path it was read from; a
        // failed parse logs and returns -102 instead.
        byte[] signedKey = signAndWrap(privKeyData, challenge, key);
        if (signedKey != null) {
            Logger.log(CryptoSession.decode("") + keyPath + ProtocolSocket.decode(""));
            ByteUtil.writeFile(keyPath, signedKey, false);
            return 0;
        }
        Logger.log(CryptoSession.decode(""));
        return -102;
    }

    private int checkAllSame(byte[] bArr, int i) {
        // An empty key counts as all-same and fails.
        if (i == 0) {
            return -1;
        }
        byte b = bArr[0];
        for (int i2 = 1; i2 < i; i2++) {
            if (bArr[i2] != b) {
                return 1;
            }
        }
        return -1;
    }

    public CryptoSession getCurrentSession() throws ChannelException {
        CryptoSession cryptoSession = this.currentSession;
        if (cryptoSession != null) {
            return cryptoSession;
        }
        throw new ChannelException(ProtocolSocket.decode(""));
    }

    private byte[] signAndWrap(byte[] bArr, byte[] bArr2, byte[] bArr3) throws ChannelException, IOException {
        CryptoSession parseSession = parseSession(bArr, bArr2);
        if (parseSession == null) {
            return null;
        }
        return signWithSession(parseSession.getKey(), bArr3, parseSession.getSalt());
    }

    private int checkPairedBytes(byte[] byteData, int len) {
        // Odd lengths pass at once; an even-length key fails only when every neighbouring pair
        // matches, as in "aabbcc".
        if (len % 2 != 0) {
            return 1;
        }
        for (int ix = 0; ix < len; ix += 2) {
            if (byteData[ix] != byteData[ix + 1]) {
                return 1;
            }
        }
        return -1;
    }

    public int verifyInDirectory(String dir, byte[] challenge) throws ChannelException, IOException {
        String keyPath = dir + privateKeyFileName;
        byte[] privKeyData = ByteUtil.readFile(keyPath);
        // As in verify, a successful parse here is not kept in currentSession; only 0 or -102
        // comes back.
        CryptoSession session = parseSession(privKeyData, challenge);
        return session != null ? 0 : -102;
    }

    private int countUppercase(byte[] data, int len) {
        int count = 0;
        for (int i = 0; i < len; i++) {
            if (data[i] >= 65 && data[i] <= 90) {
                count++;
            }
        }
        return count;
    }

    private int checkSequences(byte[] bArr, int i) {
        // Fails when the key forms an ascending or a descending run as defined by the two run
        // helpers.
        if (checkAscendingRun(bArr, i) < 0) {
            return -1;
        }
        return checkDescendingRun(bArr, i) < 0 ? -1 : 1;
    }

    private int countDigits(byte[] byteData, int len) {
        int count = 0;
        for (int ix = 0; ix < len; ix++) {
            if (byteData[ix] >= 48 && byteData[ix] <= 57) {
                count++;
            }
        }
        return count;
    }

    static {
        privateKeyFileName = "signPri.key";
        certFileName = "signCert.der";
        // baseDir is read from a system property once, when the class loads.
        baseDir = System.getProperty(CryptoSession.decode(""));
    }
}
