package com.privinex.smartusim;

/**
 * SmartUsim 결과 코드: SmartUsim's own code and the raw code of the vendor that answered.
 */
public class SmartUsimResultCode {
	private int mResultCode = 0;
	private int mResultCodeVendor = 0;

	public SmartUsimResultCode() {
	}

	public void setResultCode(int code, int vendorCode) {
		mResultCode = code;
		mResultCodeVendor = vendorCode;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public int getResultCodeVendor() {
		return mResultCodeVendor;
	}
}
