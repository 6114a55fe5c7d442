/*
 * Stand-in for the smart-touch SE SDK's error when the operator's server refused or could not be reached (no registry serves the SDK).
 */
package com.cysanix.smarttouch.sem.tools.common;

public class STOpProcException extends Exception {
	private final String errorCode;

	public STOpProcException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
