package com.priretec.ks;

/**
 * One decoded DER element: ret is how far the reader moves (the header for a constructed element,
 * the whole element for a primitive one), len the content length, spec the context tag number and
 * dest the content of a primitive element.
 */
public class KSDerType {
	public int ret;
	public int len;
	public int spec;
	public byte[] dest;
}
