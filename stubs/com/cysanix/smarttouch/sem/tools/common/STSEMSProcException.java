/*
 * Stand-in for the smart-touch SE SDK's error when the SE management server (SEMS) refused or could not be reached (no registry serves the SDK).
 */
package com.cysanix.smarttouch.sem.tools.common;

public class STSEMSProcException extends Exception {
	private final String errorCode;

	public STSEMSProcException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
