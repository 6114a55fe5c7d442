/*
 * Process-wide singleton carrying one Intent and an integer result code from whoever sets them to
 * whoever reads them; reset returns both to null and zero.
 */
package com.quarira.transkey.crypto;

import android.content.Intent;

public class IntentHolder {

	private static IntentHolder INSTANCE = new IntentHolder();
	private int resultCode = 0;
	private Intent intent = null;

	private IntentHolder() {

	}

	public static IntentHolder getInstance() {
		return INSTANCE;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public Intent getIntent() {
		return intent;
	}

	public int getResultCode() {
		return this.resultCode;
	}
	
	public void reset() {
		intent = null;
		resultCode = 0;
	}
	
}
