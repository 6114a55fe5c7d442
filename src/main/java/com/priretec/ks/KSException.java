package com.priretec.ks;

/**
 * Error of the priretec codecs, with the KSErrorCase code where the token layer gives one.
 */
public class KSException extends RuntimeException {
	public final int errorCode;

	public KSException(String message) {
		this(message, 0);
	}

	public KSException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}
}
