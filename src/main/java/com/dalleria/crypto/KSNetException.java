package com.dalleria.crypto;

/**
 * A relay connection could not be opened or closed.
 */
public class KSNetException extends Exception {
	public KSNetException(String message) {
		super(message);
	}
}
