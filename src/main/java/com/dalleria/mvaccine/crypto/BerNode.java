package com.dalleria.mvaccine.crypto;

/**
 * One element read by BerCodec: its content length and bytes, the bytes it took in the input, and
 * the decoded value of a small integer, boolean, context tag or bit string.
 */
public class BerNode {
    public int length;
    public byte[] value;
    public int consumed;
    public int intValue;
    public boolean boolValue;
    public int tagNumber;
    public byte unusedBits;
}
