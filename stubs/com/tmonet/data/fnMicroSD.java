/*
 * Stand-in for the microSD secure-element SDK's entry class (com.tmonet.data.fnMicroSD, a driver
 * over a native library), which no registry serves. The device is not rebuilt: this stand-in has
 * no microSD card, so every call returns NO_DEVICE and no drive, handle or data.
 */
package com.tmonet.data;

public class fnMicroSD {
	public static final long NO_DEVICE = 1;

	public clsSDGetList SDGetList(int bufSize) {
		return new clsSDGetList(NO_DEVICE);
	}

	public clsSDGetInfo SDGetInfo(byte[] drives, int bufSize) {
		return new clsSDGetInfo(NO_DEVICE);
	}

	public clsSDControl SDControl(byte[] drives, byte mode, byte[] data, int dataLen, int bufSize) {
		return new clsSDControl(NO_DEVICE);
	}

	public clsSDSEConnect SDSEConnect(byte[] driveAndAid, int connectMode) {
		return new clsSDSEConnect(NO_DEVICE);
	}

	public clsSDSEOpenSession SDSEOpenSession(long seHandle) {
		return new clsSDSEOpenSession(NO_DEVICE);
	}

	public clsSDSECloseSession SDSECloseSession(long sessionHandle) {
		return new clsSDSECloseSession(NO_DEVICE);
	}

	public clsSDSEDisconnect SDSEDisconnect(long seHandle) {
		return new clsSDSEDisconnect(NO_DEVICE);
	}

	public clsSDSETransmit SDSETransmit(long sessionHandle, byte[] apdu, int apduLen, int bufSize) {
		return new clsSDSETransmit(NO_DEVICE);
	}
}
