/*
 * Implements RSA over little-endian int word arrays. Byte input is padded, turned into words by
 * bytesToInts, raised to a key exponent by modPowPrivate or modPowPublic through BigIntMath, and
 * turned back into bytes by intsToBytes. Signature-style padding puts 0x01 and 0xff filler before
 * a prefixed SHA-1 hash. Encryption-style padding puts 0x02 and nonzero random filler before the
 * raw input, and removePadding strips that layout. The checked variants only add a word-count
 * bound before delegating. Each arithmetic call builds its own BigIntMath, so no arithmetic state
 * is shared between calls.
 */
package com.dalleria.mvaccine.crypto;

import java.security.SecureRandom;

public final class RsaCodec {
    public static final int DEFAULT_SIZE = 64;

    /**
     * Instantiates a new rsa cipher.
     */
    public RsaCodec() {
    }

    /**
     * Raises the input words to secondaryWords modulo primaryWords. Input with more words than
     * primaryWordCount is rejected before any arithmetic.
     */
    public int[] modPowPrivate(final BigNumber privateKey, final int[] input) throws ChannelException {
        final BigIntMath math = new BigIntMath();
        if (input.length > privateKey.primaryWordCount) {
            throw new ChannelException(
                    BigNumber.decode("") + input.length + BerCodec.decode("")
                            + privateKey.primaryWordCount);
        }
        return math.modPow(input, input.length, privateKey.secondaryWords, privateKey.secondaryWords.length,
                privateKey.primaryWords, privateKey.primaryWords.length);
    }

    /**
     * Writes the lowest size bytes of the word array in big-endian order: byte p of the number is
     * byte p&3 of word p>>>2 and lands at index size-p-1. For example, {0x01020304} with size 3
     * gives {0x02,0x03,0x04}. A size above four times the word count throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] intsToBytes(final int[] input, final int size) {
        final byte[] result = new byte[size];
        for (int p = 0; p < size; p++) {
            final int wordPos = p >>> 2;
            final int subpos = p & 3;
            final int sub = input[wordPos] >>> (subpos * 8);
            final int val = sub & 0xff;
            result[size - p - 1] = (byte) val;
        }
        return result;
    }

    /**
     * Inverse of intsToBytes: the last input byte becomes the low byte of word 0, so {1,2,3,4,5}
     * gives {0x02030405, 0x01}. The word count rounds up, and XOR into zeroed words acts as OR
     * because each byte has its own slot.
     */
    public static int[] bytesToInts(final byte[] input) {
        final int[] result = new int[(input.length + 3) / 4];
        for (int p = 0; p < input.length; p++) {
            result[p >>> 2] ^= (input[input.length - p - 1] & 0xff) << ((p & 3) * 8);
        }
        return result;
    }

    /**
     * Converts the bytes after the first {@code offset} bytes into little-endian words.
     */
    public static int[] bytesToIntsFrom(final byte[] input, final int offset) {
        // Only the last length-offset bytes are converted, counted from the end, so the first
        // offset bytes never reach the result.
        final int[] result = new int[(input.length - offset + 3) / 4];
        for (int p = 0; p < input.length - offset; p++) {
            result[p >>> 2] ^= (input[input.length - p - 1] & 0xff) << ((p & 3) * 8);
        }
        return result;
    }

    /**
     * Hashes messageDigest with SHA-1 and builds 0x01, padLen bytes of 0xff, 0x00, the 15-byte
     * prefix and the 20-byte hash. padLen is size-37, so size 127 gives 90 filler bytes. Sizes
     * under 45 are rejected, which keeps at least 8 filler bytes.
     */
    public byte[] encodeSignaturePadding(final byte[] messageDigest, final int size) throws ChannelException {
        final byte[] sha1MessageDigestFlag = {0x30, 0x21, 0x30, 0x9, 0x6, 0x5, 0x2b, 0xe, 0x3, 0x2, 0x1a, 0x5, 0x0, 0x4,
                0x14};
        final Sha1Digest sha1 = new Sha1Digest();
        final byte[] h = new byte[20];
        // Calculate hash
        sha1.update(messageDigest, 0, messageDigest.length);
        sha1.digest(h, 0);
        // Append Message Digest Flag
        final byte[] toEnc = new byte[sha1MessageDigestFlag.length + h.length];
        System.arraycopy(sha1MessageDigestFlag, 0, toEnc, 0, sha1MessageDigestFlag.length);
        System.arraycopy(h, 0, toEnc, sha1MessageDigestFlag.length, h.length);
        // Build padding sequence
        if (size < toEnc.length + 10) {
            throw new ChannelException(BigNumber.decode("") + size);
        }
        final int padLen = size - toEnc.length - 2;
        final byte[] pad = new byte[padLen];
        for (int p = 0; p < pad.length; p++) {
            pad[p] = (byte) 0xff;
        }
        // The block has no leading zero byte; callers in this class pass one byte less than the
        // key length.
        final byte[] result = new byte[size];
        result[0] = 0x01;
        System.arraycopy(pad, 0, result, 1, pad.length);
        result[1 + pad.length] = 0;
        System.arraycopy(toEnc, 0, result, 2 + pad.length, toEnc.length);
        return result;
    }

    public int[] checkedModPowPublic(final KeyHolder publicKey, final int[] input) throws ChannelException {
        if (input.length > publicKey.modulusWords) {
            throw new ChannelException(BigNumber.decode("") + input.length);
        }
        return modPowPublic(publicKey, input);
    }

    /**
     * 개인키 서명 및 라이브러리 내부에서 사용.
     */
    public byte[] encryptPublic(final KeyHolder publicKey, final byte[] input) throws ChannelException {
        // Pads to one byte under the key length, applies the public exponent, then widens the
        // words back to the full key length, so a small result gets leading zero bytes.
        final int byteKeyLen = BigIntMath.byteLengthOf(publicKey.modulus, publicKey.modulusWords);
        return intsToBytes(checkedModPowPublic(publicKey, bytesToInts(encodeSignaturePadding(input, byteKeyLen - 1))),
                byteKeyLen);
    }

    /**
     * Compares the recovered signature block with the expected padded digest of the message.
     */
    public int verifySignature(final BigNumber privateKey, final byte[] message, final byte[] signature)
            throws ChannelException {
        // The signature must be exactly the key length. After the private-key power the block is
        // read at one byte less and compared with freshly built padding of the message, and the
        // compareBytes result is returned unchanged.
        int byteKeyLen = BigIntMath.byteLengthOf(privateKey.primaryWords, privateKey.primaryWordCount);
        if (signature.length != byteKeyLen) {
            throw new ChannelException(BerCodec.decode(""));
        }
        final int[] m = checkedModPowPrivate(privateKey, bytesToInts(signature));
        byteKeyLen--;
        final byte[] padMessage = intsToBytes(m, byteKeyLen);
        final byte[] expected = encodeSignaturePadding(message, byteKeyLen);
        return new BerCodec().compareBytes(padMessage, expected);
    }

    public int[] modPowPublic(final KeyHolder pub, final int[] input) throws ChannelException {
        final BigIntMath math = new BigIntMath();
        if (input.length > pub.modulusWords) {
            throw new ChannelException(BigNumber.decode("") + input.length);
        }
        // Plain exponentiation with exponentWords is used when any CRT component is empty;
        // otherwise the p and q halves are computed separately.
        if (pub.dPLength == 0 || pub.dQLength == 0 || pub.qInvLength == 0) {
            return math.modPowPlain(input, pub.exponentWords, pub.modulus);
        }
        // Chinese remainder theorem
        final int[] mInt = new int[input.length];
        System.arraycopy(input, 0, mInt, 0, input.length);

        final int[] m1 = math.reduce(mInt, mInt.length, pub.p, pub.pLength);
        final int[] cP = math.modPow(m1, m1.length, pub.dP, pub.dPLength, pub.p, pub.pLength);
        // mInt is refilled from input so the reduction modulo q starts from the same value as the
        // one modulo p.
        System.arraycopy(input, 0, mInt, 0, input.length);

        final int[] m2 = math.reduce(mInt, mInt.length, pub.q, pub.qLength);
        final int[] cQ = math.modPow(m2, m2.length, pub.dQ, pub.dQLength, pub.q, pub.qLength);

        // These steps read math.result and math.temp, fields of the same BigIntMath instance, so
        // they must run in this order on one instance.
        final int cpCqLen = math.normalizedLength(cP, cP.length, pub.p, pub.pLength);
        int index = math.subtract(math.result, cpCqLen, cQ, cQ.length);
        // A difference larger than p is brought down by one more subtraction of p.
        if (math.compare(math.temp, index, pub.p, pub.pLength) > 0) {
            index = math.subtract(math.temp, index, pub.p, pub.pLength);
        }

        // cS and cT form qInv times the difference reduced modulo p, and cU multiplies that by q;
        // these are the CRT recombination terms.
        final int[] cS = math.multiply(math.temp, index, pub.qInv, pub.qInvLength);
        final int[] cT = math.reduce(cS, cS.length, pub.p, pub.pLength);

        final int[] cU = math.multiply(cT, cT.length, pub.q, pub.qLength);

        final int cq2Len = math.normalizedLength(cQ, cQ.length, cU, cU.length);
        final int[] result = new int[cq2Len];
        // Only cq2Len words are copied out of the shared math.result buffer into a new array.
        System.arraycopy(math.result, 0, result, 0, cq2Len);
        return result;
    }

    /**
     * Builds 0x02, random nonzero filler, 0x00, input. padLen is size-length-2, and the length
     * check keeps at least 8 filler bytes; size 63 with a 20-byte input gives 41 filler bytes.
     */
    public byte[] encodeEncryptionPadding(final byte[] input, final int size) throws ChannelException {
        if (input.length > size - 10) {
            throw new ChannelException(BerCodec.decode("") + input.length + BigNumber.decode("") + size);
        }
        final int padLen = size - input.length - 2;
        final SecureRandom rnd = new SecureRandom();
        final byte[] pad = new byte[padLen];
        rnd.nextBytes(pad);
        for (int i = 0; i < padLen; i++) {
            if (pad[i] != 0) {
                continue;
            }
            // A zero filler byte is replaced by a value in 1..255, because a zero would be read as
            // the separator.
            pad[i] = (byte) (rnd.nextInt(255) + 1);
        }
        final byte[] result = new byte[size];
        result[0] = 2;
        System.arraycopy(pad, 0, result, 1, pad.length);
        result[1 + pad.length] = 0;
        System.arraycopy(input, 0, result, 2 + pad.length, input.length);
        return result;
    }

    public int[] checkedModPowPrivate(final BigNumber privateKey, final int[] input) throws ChannelException {
        if (input.length > privateKey.primaryWordCount) {
            throw new ChannelException(BerCodec.decode(""));
        }
        return modPowPrivate(privateKey, input);
    }

    /**
     * 개인키로 암호화 하여 공개키로 복호화 이경우 RSA 암호화가 아닌 RSA 암호화 하려면 개인키에 대하여 BigInteger 객체를 생성하여
     * 사용해야 한다 또는 jce 사용.
     */
    public byte[] decryptPublic(final KeyHolder pubKey, final byte[] input) throws ChannelException {
        // Input must be exactly the key byte length. The recovered value is read at one byte less
        // and then unpadded, so it expects the 0x02 layout.
        final int byteKeyLen = BigIntMath.byteLengthOf(pubKey.modulus, pubKey.modulusWords);
        if (byteKeyLen != input.length) {
            throw new ChannelException(BerCodec.decode(""));
        }
        final int[] m = modPowPublic(pubKey, bytesToInts(input));
        final byte[] padMessage = intsToBytes(m, byteKeyLen - 1);
        return removePadding(padMessage);
    }

    /**
     * Needs at least 10 bytes and a leading 0x02, then scans for the first zero, leaving pos one
     * past it. For {2,a,b,c,d,e,f,0,x,y} the zero is at index 7, pos is 8, and {x,y} is returned.
     */
    public byte[] removePadding(final byte[] input) throws ChannelException {
        int pos = 0;
        byte[] result;
        if (input.length < 10) {
            throw new ChannelException(BerCodec.decode(""));
        } else if (input[pos++] != 2) {
            throw new ChannelException(BigNumber.decode("") + input[0]);
        }
        for (int i = 0; i < input.length - 2; i++) {
            if (input[pos++] == 0) {
                break;
            }
        }
        // When no zero appears within length-2 reads, the last byte read is nonzero and this check
        // throws.
        if (input[pos - 1] != 0) {
            throw new ChannelException(BerCodec.decode(""));
        }
        // pos below 8 means the separator sits at index 6 or earlier, so fewer than 6 filler bytes
        // are rejected.
        if (pos < 8) {
            throw new ChannelException(BigNumber.decode(""));
        } else {
            result = new byte[input.length - pos];
            System.arraycopy(input, pos, result, 0, input.length - pos);
        }
        return result;
    }

    /**
     * 공개 키로 암호화 하여 개인키로 복호화 이경우 RSA 복호화가 아닌 RSA 복호화 하려면 공개키에 대하여 BigInteger 객체를 생성하여
     * 사용해 핮나다 또는 jce 사용.
     */
    public byte[] decryptPrivate(final BigNumber privateKey, final byte[] input) throws ChannelException {
        // Pads with the 0x02 layout to one byte under the key length, applies the private
        // exponent, and returns bytes of the full key length.
        final int byteKeyLen = BigIntMath.byteLengthOf(privateKey.primaryWords, privateKey.primaryWordCount);
        return intsToBytes(
                modPowPrivate(privateKey, bytesToInts(encodeEncryptionPadding(input, byteKeyLen - 1))), byteKeyLen);
    }

    /**
     * Takes key bytes from CryptoCodec.getFBytes and passes them to the native verifier with the
     * message, the signature and an algorithm code from crypto.algorithm. The code stays 0 when
     * neither comparison matches. A negative native result raises an exception; any other value is
     * returned.
     */
    public static int verifyPkcs1(final byte[] message, final byte[] sig, final byte[] pubKey) throws Exception {
        int ret = 0;
        final CryptoCodec crypto = new CryptoCodec(pubKey);
        final byte[] n = crypto.getFBytes();
        int alg = 0;
        if (crypto.algorithm.equals(""))
            alg = 2;
        else if (crypto.algorithm.equals(""))
            alg = 20;
        // pkcs#1 공개키 서명 검증 JNI 호출.
        ret = KSNative.nativePkcs1Verify(message, message.length, n, n.length, sig, sig.length, alg);
        if (ret < 0)
            throw new Exception(BerCodec.decode("") + ret);
        return ret;
    }
}
