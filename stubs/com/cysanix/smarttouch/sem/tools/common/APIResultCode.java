/*
 * Stand-in for the smart-touch SE SDK's result codes (no registry serves the SDK). Only the codes
 * and the message setter that the SEMS workers use are here.
 */
package com.cysanix.smarttouch.sem.tools.common;

public enum APIResultCode {
	SUCCESS, ERROR_SEMS_INTERACTION_FAIL, ERROR_OP_INTERACTION_FAIL;

	private String message;

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
