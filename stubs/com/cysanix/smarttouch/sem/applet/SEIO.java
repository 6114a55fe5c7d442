/*
 * Stand-in for the secure-element I/O component of the smart-touch SE SDK, which no registry
 * serves; KSUsim talks to the USIM applet through it. The device is not rebuilt: this stand-in
 * has no card, so it never reaches the ready state (50), opens no channel and transmits nothing.
 */
package com.cysanix.smarttouch.sem.applet;

public class SEIO {
	public static final int STATE_NO_CARD = 0;

	public int getState() {
		return STATE_NO_CARD;
	}

	public int connect() {
		return -1;
	}

	public int getChannel() {
		return -1;
	}

	public int getATR(byte[] out) {
		return 0;
	}

	public int transmit(byte[] apdu, byte[] out) {
		return -1;
	}

	public void disconnect() {
	}
}
