/*
 * Stand-in for a result class of the microSD secure-element SDK (com.tmonet.data), which no
 * registry serves; KSMicrosd reads it. Only the members that KSMicrosd calls are here.
 */
package com.tmonet.data;

public class clsSDSEDisconnect {
	private final long result;

	clsSDSEDisconnect(long result) {
		this.result = result;
	}

	public long getResult() {
		return result;
	}
}
