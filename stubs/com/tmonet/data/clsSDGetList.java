/*
 * Stand-in for a result class of the microSD secure-element SDK (com.tmonet.data), which no
 * registry serves; KSMicrosd reads it. Only the members that KSMicrosd calls are here.
 */
package com.tmonet.data;

public class clsSDGetList {
	private final long ret;

	clsSDGetList(long ret) {
		this.ret = ret;
	}

	public long getReturn() {
		return ret;
	}

	public byte[] getpszDrives() {
		return null;
	}

	public long getpszDrivesLen() {
		return 0;
	}
}
