/*
 * Computes SHA-1 digests incrementally. Bytes are collected four at a time into big-endian words,
 * and each group of 16 words is expanded to 80 and compressed into h0 to h4. finish pads the
 * message, appends its bit length, writes the five state words as 20 big-endian bytes and resets,
 * so the instance can be reused. Hmac uses it for both its inner and outer hashes.
 */
package com.dalleria.mvaccine.crypto;

/**
* @brief sha1 해시 계산을 위한 유틸리티 클래스입니다.
*/
public final class Sha1Digest {
    private static final int ROUND3_CONSTANT = -1894007588; // 0x8F1BBCDC
    private static final int ROUND4_CONSTANT = -899497514; // 0xCA62C1D6
    private static final int ROUND2_CONSTANT = 1859775393; // 0x6ED9EBA1
    private static final int DIGEST_LENGTH = 20;
    private static final int ROUND1_CONSTANT = 1518500249; // 0x5A827999
    private int h2;
    private int h3;
    private int h4;
    private long byteCount;
    private int h0;
    private int h1;
    private int wordIndex;
    /**
     * words[0..15] hold the words of the current block and words[16..79] hold the expanded
     * schedule built in processBlock.
     */
    private int[] words;
    /**
     * This 4-byte buffer holds the bytes of the word being built, and bufferIndex counts how many
     * are in it.
     */
    private byte[] buffer;
    private int bufferIndex;

    protected void processBlock() {
        for (int t = 16; t <= 79; t++) {
            // Each schedule word is the XOR of four earlier words rotated left by one bit.
            words[t] = rotateLeft(words[t - 3] ^ words[t - 8] ^ words[t - 14] ^ words[t - 16], 1);
        }
        int a = h0;
        int b = h1;
        int c = h2;
        int d = h3;
        int e = h4;

        for (int t = 0; t <= 19; t++) {
            int temp = rotateLeft(a, 5) + choose(b, c, d) + e + words[t] + ROUND1_CONSTANT;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = temp;
        }
        for (int t = 20; t <= 39; t++) {
            int temp = rotateLeft(a, 5) + parity(b, c, d) + e + words[t] + ROUND2_CONSTANT;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = temp;
        }
        for (int t = 40; t <= 59; t++) {
            int temp = rotateLeft(a, 5) + majority(b, c, d) + e + words[t] + ROUND3_CONSTANT;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = temp;
        }
        for (int t = 60; t <= 79; t++) {
            int temp = rotateLeft(a, 5) + parity(b, c, d) + e + words[t] + ROUND4_CONSTANT;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = temp;
        }
        h0 += a;
        h1 += b;
        h2 += c;
        h3 += d;
        h4 += e;

        // Clearing the words matters: when appendLength has to process an extra block, words 0 to
        // 13 of the length-only block are then already zero.
        wordIndex = 0;
        for (int i = 0; i != words.length; i++) {
            words[i] = 0;
        }
    }

    public Sha1Digest() {
      words = new int[80];
      buffer = new byte[4];
      bufferIndex = 0;
        reset();
    }

    public void reset() {
        byteCount = 0L;
        bufferIndex = 0;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        // These are the standard SHA-1 initial hash values.
        h0 = 1732584193;
        h1 = -271733879;
        h2 = -1732584194;
        h3 = 271733878;
        h4 = -1009589776;

        wordIndex = 0;
        for (int i = 0; i != words.length; i++) {
            words[i] = 0;
        }
    }

    private void writeInt(int value, byte[] buffer, int offset) {
        buffer[offset] = (byte)(value >>> 24);
        buffer[offset + 1] = (byte)(value >>> 16);
        buffer[offset + 2] = (byte)(value >>> 8);
        buffer[offset + 3] = (byte)value;
    }

    public void update(byte[] buffer, int offset, int len) {
        // The input is taken in three phases. Bytes first go one at a time until a partial word is
        // complete, then whole words are packed straight from the caller's array, then any tail
        // goes through the byte path.
        while ((bufferIndex != 0) && (len > 0)) {
            update(buffer[offset]);
            offset++;
            len--;
        }
        // Because the test is strictly greater, an exact 4-byte remainder goes through the byte
        // path. The result is the same either way.
        while (len > this.buffer.length) {
            packWord(buffer, offset);
            offset += this.buffer.length;
            len -= this.buffer.length;
            // packWord does not count bytes, so byteCount is advanced here for the four bytes
            // taken.
            byteCount += this.buffer.length;
        }
        while (len > 0) {
            update(buffer[offset]);
            offset++;
            len--;
        }
    }

    public int finish(byte[] out, int offset) {
        pad();
        writeInt(h0, out, offset);
        writeInt(h1, out, offset + 4);
        writeInt(h2, out, offset + 8);
        writeInt(h3, out, offset + 12);
        writeInt(h4, out, offset + 16);
        reset();
        return DIGEST_LENGTH;
    }

    public void pad() {
        // The bit length is taken before the padding bytes are added, because update(byte) raises
        // byteCount. For "abc" this gives 3 * 8 = 24.
        long bits = byteCount << 3;

        update((byte) -128); // 0x80

        // Zeros are added only until the current word is complete. Whole zero words are not
        // needed, because processBlock and reset already leave the remaining words zero.
        while (bufferIndex != 0) {
            update((byte)0);
        }
        appendLength(bits);
        processBlock();
    }

    public void update(byte inByte) {
        buffer[(bufferIndex++)] = inByte;
        if (bufferIndex == buffer.length) {
            packWord(buffer, 0);
            bufferIndex = 0;
        }
        byteCount += 1L;
    }

    protected void packWord(byte[] in, int inOff) {
        words[(wordIndex++)] = ((in[inOff] & 0xFF) << 24 | (in[(inOff + 1)] & 0xFF) << 16 |
                (in[(inOff + 2)] & 0xFF) << 8 | in[(inOff + 3)] & 0xFF);

        if (wordIndex == 16) {
            processBlock();
        }
    }

    public void updateThenFinish(byte[] out, byte[] in) {
        update(in, 0, in.length);
        finish(out, 0);
    }

    protected void appendLength(long bitLength) {
        // The length needs words 14 and 15. If padding reached word 15, that block is processed
        // first and the length goes into a fresh zeroed block. A 56-byte input reaches wordIndex
        // 15 this way and needs two final blocks.
        if (wordIndex > 14) {
            processBlock();
        }
        // The high 32 bits of the length go in word 14 and the low 32 bits in word 15. The int
        // cast is what keeps only the low half.
        words[14] = ((int)(bitLength >>> 32));
        words[15] = ((int)(bitLength & 0xFFFFFFFFFFFFFFFFL));
    }

    /**
     * Any bytes already passed to update are included in the hash. finish resets the state
     * afterwards.
     */
    public byte[] digest(byte[] bytes) {
        byte[] result = new byte[DIGEST_LENGTH];
        update(bytes, 0, bytes.length);
        finish(result, 0);
        return result;
    }

    private int majority(int a, int b, int c) {
        return a & c | a & b | b & c;
    }

    private int choose(int x, int y, int z) {
        // XOR with 0xFFFFFFFF flips every bit, so for each bit this picks y where x is 1 and z
        // where x is 0.
        return x & y | (x ^ 0xFFFFFFFF) & z;
    }

    private int rotateLeft(int x, int n) {
        // The rotations used here are by 1, 5 and 30 bits, all within 1 to 31, where the shift
        // pair forms a true rotation.
        return x << n | x >>> 32 - n;
    }

    private int parity(int a, int b, int c) {
        return a ^ b ^ c;
    }
}
