/*
 * Reads and writes BER/DER-style tag-length-value encodings over byte arrays and returns results
 * in BerNode objects. Each read method checks the tag byte at an offset, decodes the length with
 * readLength and fills length, value and the number of bytes consumed, so a caller can step to the
 * next element with offset plus consumed. Sequence, set and context readers return only the
 * header, so the caller goes on into the contents. Encoders build the tag and length prefix
 * through encodeTlv, with the same short, 0x81 and 0x82 length forms as readLength.
 */
package com.dalleria.mvaccine.crypto;

public final class BerCodec {

    public static final byte TAG_SEQUENCE = 48;

    public static final byte TAG_SET = 49;

    public static final byte TAG_INTEGER = 2;

    public static final byte TAG_BIT_STRING = 3;

    public static final byte TAG_OCTET_STRING = 4;

    public static final byte TAG_NULL = 5;

    public static final byte TAG_OID = 6;

    public static final byte TAG_UTF8_STRING = 12;

    public static final byte TAG_PRINTABLE_STRING = 19;

    public static final byte TAG_IA5_STRING = 22;

    public static final byte TAG_UTC_TIME = 23;

    public static final byte TAG_GENERALIZED_TIME = 24;

    public static final byte TAG_CONTEXT_0 = -96; //0xA0

    public static final byte TAG_BOOLEAN = 1;

    /**
     * Builds only a length field, not a full element: 200 gives [0x81, 200], 300 gives [0x82, 1,
     * 44] and 5 gives [5].
     */
    public BerNode toIntegerNode(int i) {
        BerNode node = new BerNode();
        if (i >= 128 && i < 256) {
            node.length = 2;
            node.value = new byte[node.length];
            node.value[0] = (byte) 129;
            node.value[1] = (byte) (i % 256);
        } else if (i >= 256) {
            node.length = 3;
            node.value = new byte[node.length];
            node.value[0] = (byte) 130;
            node.value[1] = (byte) (i / 256);
            node.value[2] = (byte) (i % 256);
        } else {
            node.length = 1;
            node.value = new byte[node.length];
            node.value[0] = (byte) (i % 256);
        }
        return node;
    }

    public int toUnsigned(byte b) {
        return 255 & b;
    }

    /**
     * A first byte below 128 is the length itself. 0x81 means one length byte follows, and any
     * other high value is read as two big-endian bytes: 0x82 0x01 0x2C gives length 300 and
     * consumed 3.
     */
    public BerNode readLength(byte[] data, int offset) {
        BerNode node = new BerNode();
        int i2;
        if (toUnsigned(data[offset]) < 128) {
            node.length = toUnsigned(data[offset]);
            i2 = offset + 1;
        } else {
            int unsigned = toUnsigned(data[offset]);
            int i3 = offset + 1;
            if (unsigned == 129) {
                node.length = toUnsigned(data[i3]);
                i2 = i3 + 1;
            } else {
                node.length = toUnsigned(data[i3]) * 256;
                node.length += toUnsigned(data[i3 + 1]);
                i2 = i3 + 2;
            }
        }
        node.consumed = i2 - offset;
        return node;
    }

    public BerNode readInteger(byte[] data, int offset) throws ChannelException {
        int i2;
        if (data[offset] == TAG_INTEGER) {
            int i5 = offset + 1;
            BerNode readLength = readLength(data, i5);
            int i6 = i5 + readLength.consumed;
            readLength.value = new byte[readLength.length];
            System.arraycopy(data, i6, readLength.value, 0, readLength.length);
            int i7 = 1;
            int i8 = i6;
            while (true) {
                int i9 = i7;
                i2 = i8;
                if (i9 > readLength.length) {
                    break;
                }
                int i10 = i2 + 1;
                // Only the first content byte is sign-extended, so the result keeps the
                // two's-complement sign: content FF 00 gives -1<<8 plus 0, which is -256.
                readLength.intValue += (i9 == 1 ? data[i2] : toUnsigned(data[i2])) << ((readLength.length - i9) * 8);
                i7 = i9 + 1;
                i8 = i10;
            }
            // Covers the tag, the length bytes and the content.
            readLength.consumed = i2 - offset;
            return readLength;
        }
        throw new ChannelException(EnvelopeBuffer.decodeLiteral(""));
    }

    public BerNode readBoolean(byte[] data, int offset) throws ChannelException {
        BerNode node = new BerNode();
        if (data[offset] == TAG_BOOLEAN) {
            int i3 = offset + 1;
            // The length byte must be exactly 1. Any nonzero content byte reads as true, and a
            // valid boolean always consumes 3 bytes.
            if (data[i3] == 1) {
                int i6 = i3 + 1;
                if (data[i6] == 0) {
                    node.boolValue = false;
                } else {
                    node.boolValue = true;
                }
                node.consumed = (i6 + 1) - offset;
                return node;
            }
            throw new ChannelException(EnvelopeBuffer.decodeLiteral(""));
        }
        throw new ChannelException(ProtocolSocket.decodeLiteral(""));
    }

    public BerNode readSequence(byte[] data, int offset) throws ChannelException {
        if (data[offset] == TAG_SEQUENCE) {
            BerNode readLength = readLength(data, offset + 1);
            // Adds the tag byte to the length bytes, so offset plus consumed points at the first
            // inner element.
            readLength.consumed++;
            return readLength;
        }
        throw new ChannelException(ProtocolSocket.decodeLiteral(""));
    }

    /**
     * Returns 0 when the regions match, otherwise the 1-based position of the first differing
     * byte.
     */
    public int matchRegion(byte[] data, int offset, byte[] other, int otherOffset, int length) {
        int i4 = 0;
        while (i4 < length) {
            if (data[offset + i4] != other[otherOffset + i4]) {
                return i4 + 1;
            }
            i4++;
        }
        return 0;
    }

    /**
     * A length difference is returned first, so a nonzero result means unequal but does not give
     * the order of equal-length arrays.
     */
    public int compareBytes(byte[] bArr, byte[] bArr2) {
        if (bArr.length != bArr2.length) {
            return bArr.length - bArr2.length;
        }
        for (int i = 0; i < bArr.length; i++) {
            if (bArr[i] != bArr2[i]) {
                return i + 1;
            }
        }
        return 0;
    }

    public BerNode readContextTag(byte[] data, int offset) throws ChannelException {
        int i2 = offset + 1;
        int i5 = data[offset] & 255;
        // The top two bits 10 mark a context-specific tag. 100xxxxx (primitive) has 128 taken off
        // and 101xxxxx (constructed) has 160 taken off, so 0xA0 gives tag number 0 and 0x81 gives
        // 1.
        if (i5 >>> 6 == 2) {
            if (i5 >>> 5 == 4) {
                i5 -= 128;
            } else {
                i5 -= 160;
            }
            BerNode readLength = readLength(data, i2);
            readLength.consumed++;
            readLength.tagNumber = i5;
            return readLength;
        }
        throw new ChannelException(EnvelopeBuffer.decodeLiteral(""));
    }

    public BerNode readOid(byte[] data, int offset) throws ChannelException {
        if (data[offset] == TAG_OID) {
            int i3 = offset + 1;
            BerNode readLength = readLength(data, i3);
            int i4 = i3 + readLength.consumed;
            readLength.value = new byte[readLength.length];
            System.arraycopy(data, i4, readLength.value, 0, readLength.length);
            readLength.consumed = (i4 + readLength.length) - offset;
            return readLength;
        }
        throw new ChannelException(ProtocolSocket.decodeLiteral(""));
    }

    public BerNode readIa5String(byte[] data, int offset) throws ChannelException {
        if (data[offset] == TAG_IA5_STRING) {
            int i3 = offset + 1;
            BerNode readLength = readLength(data, i3);
            int i4 = i3 + readLength.consumed;
            readLength.value = new byte[readLength.length];
            System.arraycopy(data, i4, readLength.value, 0, readLength.length);
            readLength.consumed = (i4 + readLength.length) - offset;
            return readLength;
        }
        throw new ChannelException(ProtocolSocket.decodeLiteral(""));
    }

    public BerNode readOctetString(byte[] data, int offset) throws ChannelException {
        if (data[offset] == TAG_OCTET_STRING) {
            int i3 = offset + 1;
            BerNode readLength = readLength(data, i3);
            int i4 = i3 + readLength.consumed;
            readLength.value = new byte[readLength.length];
            System.arraycopy(data, i4, readLength.value, 0, readLength.length);
            readLength.consumed = (i4 + readLength.length) - offset;
            return readLength;
        }
        throw new ChannelException(ProtocolSocket.decodeLiteral(""));
    }

    public BerNode readBitString(byte[] data, int offset) throws ChannelException {
        if (data[offset] == TAG_BIT_STRING) {
            int i3 = offset + 1;
            BerNode readLength = readLength(data, i3);
            int i4 = i3 + readLength.consumed;
            // The first content byte is the unused-bit count. It is kept apart and taken out of
            // length, so value holds only the bit data.
            readLength.unusedBits = data[i4];
            int consumed = i4 + 1;
            readLength.length--;
            readLength.value = new byte[readLength.length];
            System.arraycopy(data, consumed, readLength.value, 0, readLength.length);
            readLength.consumed = (consumed + readLength.length) - offset;
            return readLength;
        }
        throw new ChannelException(EnvelopeBuffer.decodeLiteral(""));
    }

    public BerNode readSet(byte[] data, int offset) throws ChannelException {
        if (data[offset] == TAG_SET) {
            BerNode readLength = readLength(data, offset + 1);
            readLength.consumed++;
            return readLength;
        }
        throw new ChannelException(EnvelopeBuffer.decodeLiteral(""));
    }

    public byte[] encodeTlv(byte tag, byte[] content, int length) {
        int offset;
        byte[] out;
        // Picks the same three length forms that readLength accepts: length 200 gives tag, 0x81,
        // 200 and a 203-byte result.
        if (length < 128 || length >= 256) {
            if (length >= 256) {
                out = new byte[(length + 4)];
                out[0] = tag;
                out[1] = (byte) 130;
                out[2] = (byte) (length / 256);
                out[3] = (byte) (length % 256);
                offset = 4;
            } else {
                out = new byte[(length + 2)];
                out[0] = tag;
                out[1] = (byte) (length % 256);
                offset = 2;
            }
        } else {
            out = new byte[(length + 3)];
            out[0] = tag;
            out[1] = (byte) 129;
            out[2] = (byte) (length % 256);
            offset = 3;
        }
        System.arraycopy(content, 0, out, offset, length);
        return out;
    }

    public byte[] encodeSequence(byte[] bArr) {
        return encodeTlv(TAG_SEQUENCE, bArr);
    }

    public byte[] encodeSet(byte[] bArr) {
        return encodeTlv(TAG_SET, bArr);
    }

    public byte[] encodeTlv(byte tag, byte[] content) {
        return encodeTlv(tag, content, content.length);
    }

    public byte[] encodeOctetString(byte[] bArr) {
        return encodeTlv(TAG_OCTET_STRING, bArr);
    }

    public byte[] encodeContextTag(byte[] bArr, byte b) {
        // b minus 96 sets the constructed context bits: b = 0 gives 0xA0.
        return encodeTlv((byte) (b - 96), bArr);
    }

    public byte[] encodeContextPrimitive(byte[] bArr, byte b) {
        // b plus 128 gives a primitive context tag: b = 0 gives 0x80.
        return encodeTlv((byte) (b + 128), bArr);
    }

    public byte[] encodeInteger(int i) {
        byte[] bytes = java.nio.ByteBuffer.allocate(4).putInt(i).array();
        if (i == 0) {
            return new byte[]{TAG_INTEGER, 1, 0};
        }
        int i2 = 0;
        // Strips a leading zero byte only while the next byte stays non-negative, so the sign is
        // kept. For 128, 00 00 00 80 keeps 00 80, giving 02 02 00 80. Negative values keep all
        // four bytes.
        while (i2 < 4 && bytes[i2] == 0 && bytes[i2 + 1] >= 0) {
            i2++;
        }
        byte[] bArr = new byte[(6 - i2)];
        bArr[0] = TAG_INTEGER;
        bArr[1] = (byte) (4 - i2);
        System.arraycopy(bytes, i2, bArr, 2, bArr[1]);
        return bArr;
    }

    // Reverses the XOR masking of string literals, working from the last character backwards.
    public static String decodeLiteral(String str) {
        int length = str.length();
        char[] cArr = new char[length];
        int i = length - 1;
        while (true) {
            int i2 = i;
            if (i2 < 0) {
                return new String(cArr);
            }
            int i3 = i2 - 1;
            // Masks alternate from the end: the last character uses 2, the one before it uses 'c',
            // and so on. An empty input returns an empty string.
            cArr[i2] = (char) (str.charAt(i2) ^ 2);
            if (i3 >= 0) {
                cArr[i3] = (char) (str.charAt(i3) ^ 'c');
                i = i3 - 1;
            } else {
                return new String(cArr);
            }
        }
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decode(String text) {
        return text;
    }

    public static String decodeValue(String text) {
        return text;
    }
}
