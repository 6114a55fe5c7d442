/*
 * Reads one DER element at a time from a byte array: each d-method checks its expected tag through
 * read, and the caller advances by the returned ret.
 */
package com.priretec.ks;

/**
 * A small DER reader over a byte array at an offset.
 */
public class KSDer {
	/**
	 * Orders by length first, then by the first differing unsigned byte; two nulls are equal and a
	 * single null gives -1.
	 */
	public static int byteCompare(byte[] a, byte[] b) {
		if (a == null || b == null)
			return a == b ? 0 : -1;
		if (a.length != b.length)
			return a.length - b.length;
		for (int i = 0; i < a.length; i++)
			if (a[i] != b[i])
				return (a[i] & 0xff) - (b[i] & 0xff);
		return 0;
	}

	private KSDerType read(byte[] src, int offset, int tag, boolean constructed) throws KSException {
		if (src == null || offset + 2 > src.length)
			throw new KSException("DER: data ends early");
		int t = src[offset] & 0xff;
		KSDerType type = new KSDerType();
		if (tag < 0) {
			if ((t & 0xc0) != 0x80)
				throw new KSException("DER: not a context-specific tag");
			type.spec = t & 0x1f;
		} else if (t != tag) {
			throw new KSException("DER: unexpected tag " + t);
		}
		int pos = offset + 1;
		int len = src[pos++] & 0xff;
		// Long form: the low seven bits count the length bytes that follow, big-endian, so 0x82
		// 0x01 0x00 gives 256.
		if (len > 0x80) {
			int n = len & 0x7f;
			if (pos + n > src.length)
				throw new KSException("DER: data ends early");
			len = 0;
			for (int i = 0; i < n; i++)
				len = (len << 8) | (src[pos++] & 0xff);
		}
		int header = pos - offset;
		if (pos + len > src.length)
			throw new KSException("DER: data ends early");
		type.len = len;
		// A constructed element returns only its header length so the caller steps into its
		// contents; a primitive one skips past it and copies its content.
		type.ret = constructed ? header : header + len;
		if (!constructed) {
			type.dest = new byte[len];
			System.arraycopy(src, pos, type.dest, 0, len);
		}
		return type;
	}

	public KSDerType dSEQUENCE(byte[] src, int offset) throws KSException {
		return read(src, offset, 0x30, true);
	}

	public KSDerType dCONTEXTSPECIFIC(byte[] src, int offset) throws KSException {
		return read(src, offset, -1, true);
	}

	public KSDerType dOBJECTIDENTIFIER(byte[] src, int offset) throws KSException {
		return read(src, offset, 0x06, false);
	}

	public KSDerType dOCTETSTRING(byte[] src, int offset) throws KSException {
		return read(src, offset, 0x04, false);
	}
}
