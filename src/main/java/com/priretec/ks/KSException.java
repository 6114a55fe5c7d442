package com.priretec.ks;

/**
 * Error of the priretec codecs.
 */
public class KSException extends RuntimeException {
	public KSException(String message) {
		super(message);
	}
}
