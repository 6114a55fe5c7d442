package com.dalleria.ksw;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's error: a negative code, a message, or both. For a code alone getMessage gives
 * the code as text, which is how callers tell -8501 (wrong password) and the like apart.
 */
public class RSKSWException extends Exception {
	/** Codes of the CMP engine, whose text comes from the native CMP context. */
	public static final int CMP_ERR_MIN = -7999;
	public static final int CMP_ERR_MAX = -7000;

	public int errorCode = 0;
	protected String Message = null;

	public RSKSWException() {
		super();
	}

	public RSKSWException(int errorCode) {
		super(String.valueOf(errorCode));
		this.errorCode = errorCode;
	}

	public RSKSWException(String message) {
		super(message);
		this.Message = message;
	}

	public RSKSWException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
		this.Message = message;
	}

	public RSKSWException(Exception e) {
		super(e);
		this.Message = e.getMessage();
	}

	@Override
	public String getMessage() {
		if (Message != null)
			return Message;
		return String.valueOf(errorCode);
	}

	public String error2json() {
		JSONObject root = new JSONObject();
		try {
			root.put("code", errorCode);
			root.put("message", getMessage());
		} catch (JSONException e) {
			RSKSWLog.printStackTrace(e);
		}
		return root.toString();
	}

	public static boolean IS_RSKSW_CMP_ERR(int errorCode) {
		return errorCode >= CMP_ERR_MIN && errorCode <= CMP_ERR_MAX;
	}
}
