/*
 * Pairs an int tag with a byte array and offers a static decoder that XORs each character with one
 * of two constants.
 */
package com.selvetra.touchenappfree.model;

public class TaggedBytes {
	/**
	 * An unset tag reads as -1 and unset bytes as null.
	 */
	int tag = -1;
	byte[] bytes = null;

	public TaggedBytes(){}

	public TaggedBytes(int tag, byte[]bytes) {
		this.tag    = tag;
		this.bytes	= bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public int getTag() {
		return tag;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
	public static String decode(String encoded) {
		int max = encoded.length();
		char[] buf = new char[max];
		int y = max - 1;
		// Walks the string from the end two characters at a time. For length 3, indexes 2 and 0
		// are XORed with 0x3e and index 1 with 0x4d. A null input throws at length().
		while(y >= 0) {
			char d = encoded.charAt(y);
			int next = y - 1;
			buf[y]= (char) (d ^ 0x3e);
			if (next < 0) break; //below limit
			y = next - 1;
			buf[next]= (char) (encoded.charAt(next) ^ 0x4d);
		}
		return new String(buf);
	}

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decodeString(String text) {
        return text;
    }
}
