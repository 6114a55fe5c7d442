package com.dalleria.api;

/**
 * A failed USIM service call: the service's result code and its message.
 */
public class RaonException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public RaonException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
