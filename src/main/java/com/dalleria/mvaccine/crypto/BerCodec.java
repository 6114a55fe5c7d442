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

    public BerNode toIntegerNode(int i) {
        BerNode u = new BerNode();
        if (i >= 128 && i < 256) {
            u.length = 2;
            u.value = new byte[u.length];
            u.value[0] = (byte) 129;
            u.value[1] = (byte) (i % 256);
        } else if (i >= 256) {
            u.length = 3;
            u.value = new byte[u.length];
            u.value[0] = (byte) 130;
            u.value[1] = (byte) (i / 256);
            u.value[2] = (byte) (i % 256);
        } else {
            u.length = 1;
            u.value = new byte[u.length];
            u.value[0] = (byte) (i % 256);
        }
        return u;
    }

    public int toUnsigned(byte b) {
        return 255 & b;
    }

    public BerNode readLength(byte[] bArr, int i) {
        BerNode u = new BerNode();
        int i2;
        if (toUnsigned(bArr[i]) < 128) {
            u.length = toUnsigned(bArr[i]);
            i2 = i + 1;
        } else {
            int unsigned = toUnsigned(bArr[i]);
            int i3 = i + 1;
            if (unsigned == 129) {
                u.length = toUnsigned(bArr[i3]);
                i2 = i3 + 1;
            } else {
                u.length = toUnsigned(bArr[i3]) * 256;
                u.length += toUnsigned(bArr[i3 + 1]);
                i2 = i3 + 2;
            }
        }
        u.consumed = i2 - i;
        return u;
    }

    public BerNode readInteger(byte[] bArr, int i) throws ChannelException {
        int i2;
        int i3 = i;
        if (bArr[i3] == TAG_INTEGER) {
            int i5 = i3 + 1;
            BerNode readLength = readLength(bArr, i5);
            int i6 = i5 + readLength.consumed;
            readLength.value = new byte[readLength.length];
            System.arraycopy(bArr, i6, readLength.value, 0, readLength.length);
            int i7 = 1;
            int i8 = i6;
            while (true) {
                int i9 = i7;
                i2 = i8;
                if (i9 > readLength.length) {
                    break;
                }
                int i10 = i2 + 1;
                readLength.intValue += bArr[i2] << ((readLength.length - i9) * 8);
                i7 = i9 + 1;
                i8 = i10;
            }
            readLength.consumed = i2 - i;
            return readLength;
        }
        throw new ChannelException(EnvelopeBuffer.decodeLiteral(""));
    }

    public BerNode readBoolean(byte[] bArr, int i) throws ChannelException {
        BerNode u = new BerNode();
        int i2 = i;
        if (bArr[i2] == TAG_BOOLEAN) {
            int i3 = i2 + 1;
            if (bArr[i3] == 1) {
                int i6 = i3 + 1;
                if (bArr[i6] == 0) {
                    u.boolValue = false;
                } else {
                    u.boolValue = true;
                }
                u.consumed = (i6 + 1) - i;
                return u;
            }
            throw new ChannelException(EnvelopeBuffer.decodeLiteral(""));
        }
        throw new ChannelException(ProtocolSocket.decodeLiteral(""));
    }

    public BerNode readSequence(byte[] bArr, int i) throws ChannelException {
        int i2 = i;
        if (bArr[i2] == TAG_SEQUENCE) {
            BerNode readLength = readLength(bArr, i2 + 1);
            readLength.consumed++;
            return readLength;
        }
        throw new ChannelException(ProtocolSocket.decodeLiteral(""));
    }

    public int matchRegion(byte[] bArr, int i, byte[] bArr2, int i2, int i3) {
        int i4 = 0;
        while (i4 < i3) {
            if (bArr[i + i4] != bArr2[i2 + i4]) {
                return i4 + 1;
            }
            i4++;
        }
        return 0;
    }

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

    public BerNode readContextTag(byte[] bArr, int i) throws ChannelException {
        int i2 = i + 1;
        int i5 = bArr[i] & 255;
        if (i5 >>> 6 == 2) {
            if (i5 >>> 5 == 8) {
                i5 -= 128;
            } else {
                i5 -= 160;
            }
            BerNode readLength = readLength(bArr, i2);
            readLength.consumed++;
            readLength.tagNumber = i5;
            return readLength;
        }
        throw new ChannelException(EnvelopeBuffer.decodeLiteral(""));
    }

    public BerNode readOid(byte[] bArr, int i) throws ChannelException {
        int i2 = i;
        if (bArr[i2] == TAG_OID) {
            int i3 = i2 + 1;
            BerNode readLength = readLength(bArr, i3);
            int i4 = i3 + readLength.consumed;
            readLength.value = new byte[readLength.length];
            System.arraycopy(bArr, i4, readLength.value, 0, readLength.length);
            readLength.consumed = (i4 + readLength.length) - i;
            return readLength;
        }
        throw new ChannelException(ProtocolSocket.decodeLiteral(""));
    }

    public BerNode readIa5String(byte[] bArr, int i) throws ChannelException {
        int i2 = i;
        if (bArr[i2] == TAG_IA5_STRING) {
            int i3 = i2 + 1;
            BerNode readLength = readLength(bArr, i3);
            int i4 = i3 + readLength.consumed;
            readLength.value = new byte[readLength.length];
            System.arraycopy(bArr, i4, readLength.value, 0, readLength.length);
            readLength.consumed = (i4 + readLength.length) - i;
            return readLength;
        }
        throw new ChannelException(ProtocolSocket.decodeLiteral(""));
    }

    public BerNode readOctetString(byte[] bArr, int i) throws ChannelException {
        int i2 = i;
        if (bArr[i2] == TAG_OCTET_STRING) {
            int i3 = i2 + 1;
            BerNode readLength = readLength(bArr, i3);
            int i4 = i3 + readLength.consumed;
            readLength.value = new byte[readLength.length];
            System.arraycopy(bArr, i4, readLength.value, 0, readLength.length);
            readLength.consumed = (i4 + readLength.length) - i;
            return readLength;
        }
        throw new ChannelException(ProtocolSocket.decodeLiteral(""));
    }

    public BerNode readBitString(byte[] bArr, int i) throws ChannelException {
        int i2 = i;
        if (bArr[i2] == TAG_BIT_STRING) {
            int i3 = i2 + 1;
            BerNode readLength = readLength(bArr, i3);
            int i4 = i3 + readLength.consumed;
            readLength.unusedBits = bArr[i4];
            int consumed = i4 + 1;
            readLength.length--;
            readLength.value = new byte[readLength.length];
            System.arraycopy(bArr, consumed, readLength.value, 0, readLength.length);
            readLength.consumed = (consumed + readLength.length) - i;
            return readLength;
        }
        throw new ChannelException(EnvelopeBuffer.decodeLiteral(""));
    }

    public BerNode readSet(byte[] bArr, int i) throws ChannelException {
        int i2 = i;
        if (bArr[i2] == TAG_SET) {
            BerNode readLength = readLength(bArr, i2 + 1);
            readLength.consumed++;
            return readLength;
        }
        throw new ChannelException(EnvelopeBuffer.decodeLiteral(""));
    }

    public byte[] encodeTlv(byte b, byte[] bArr, int i) {
        int offset;
        byte[] bArr3;
        if (i < 128 || i >= 256) {
            if (i >= 256) {
                bArr3 = new byte[(i + 4)];
                bArr3[0] = b;
                bArr3[1] = (byte) 130;
                bArr3[2] = (byte) (i / 256);
                bArr3[3] = (byte) (i % 256);
                offset = 4;
            } else {
                bArr3 = new byte[(i + 2)];
                bArr3[0] = b;
                bArr3[1] = (byte) (i % 256);
                offset = 2;
            }
        } else {
            bArr3 = new byte[(i + 3)];
            bArr3[0] = b;
            bArr3[1] = (byte) 129;
            bArr3[2] = (byte) (i % 256);
            offset = 3;
        }
        System.arraycopy(bArr, 0, bArr3, offset, i);
        return bArr3;
    }

    public byte[] encodeSequence(byte[] bArr) {
        return encodeTlv(TAG_SEQUENCE, bArr);
    }

    public byte[] encodeSet(byte[] bArr) {
        return encodeTlv(TAG_SET, bArr);
    }

    public byte[] encodeTlv(byte b, byte[] bArr) {
        return encodeTlv(b, bArr, bArr.length);
    }

    public byte[] encodeOctetString(byte[] bArr) {
        return encodeTlv(TAG_OCTET_STRING, bArr);
    }

    public byte[] encodeContextTag(byte[] bArr, byte b) {
        return encodeTlv((byte) (b - 96), bArr);
    }

    public byte[] encodeContextPrimitive(byte[] bArr, byte b) {
        return encodeTlv((byte) (b + 128), bArr);
    }

    public byte[] encodeInteger(int i) {
        byte[] bytes = java.nio.ByteBuffer.allocate(4).putInt(i).array();
        if (i == 0) {
            return new byte[0];
        }
        int i2 = 0;
        while (i2 < 4 && bytes[i2] == 0) {
            i2++;
        }
        byte[] bArr = new byte[(6 - i2)];
        bArr[0] = 2;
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
