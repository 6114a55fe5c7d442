package com.dalleria.ksdevice;

/**
 * A device value could not be read (no permission, no SIM, no service).
 */
public class KSDException extends Exception {
	public KSDException(String message) {
		super(message);
	}
}
