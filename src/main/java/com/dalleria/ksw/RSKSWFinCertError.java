/*
 * An error type holding a section, message, cause, numeric code and extra info. It is built either
 * from those fields directly or by parsing a JSON string. error2json writes only the code and the
 * message back out.
 */
package com.dalleria.ksw;

import org.json.JSONException;
import org.json.JSONObject;

public class RSKSWFinCertError extends RSKSWException{
	
	static final int INVALID_TYPE				= -1000;
	static final int INVALID_PARAM				= -1001;
	
	static final int SIGN_IS_NOTEXIST			= -1100;
	static final int REG_FINGERPRINT_FAIL		= -2100;
	static final int LOAD_FINGERPRINT_FAIL		= -2101;
	
	String section = null;
	String cause = null;
	String info = null;
	
	public RSKSWFinCertError(String section, String Message, String cause, int errorCode, String info) {
		super();
		this.section = section;
		this.Message = Message;
		this.cause = cause;
		this.errorCode = errorCode;
		this.info = info;
	}
	
	public RSKSWFinCertError(String Message, String cause, int errorCode, String info) {
		this(null, Message, cause, errorCode, info);
	}
	
	public RSKSWFinCertError(int errorCode, String Message) {
		this("Internal", Message, null, errorCode, null);
	}
	
	/**
	 * A missing "message" or "code" throws JSONException, which is only logged. Fields set before
	 * the failure keep their values, and section is never assigned here.
	 */
	public RSKSWFinCertError(final String error) {
		JSONObject root;
		try {
			root = new JSONObject(error);
			this.Message = root.getString("message");
			this.errorCode = root.getInt("code");

			// Checking isNull as well as has means an explicit JSON null leaves the field null.
			if(root.has("cause") && root.isNull("cause") != true) {
				this.cause = root.getString("cause");
			}
			if(root.has("info") && root.isNull("info") != true) {
				this.info = root.getString("info");
			}
		} catch (JSONException e) {
			RSKSWLog.printStackTrace(e);
		}
	}
	
	@Override
	public String error2json() {

		JSONObject root = new JSONObject();
		try {
			RSKSWLog.d("raon", "code : " + errorCode);
			RSKSWLog.d("raon", "message : " + Message);
			// A code of 0 is left out, so it reads the same as no code. Section, cause and info
			// are never written.
			if(errorCode != 0){
				root.put("code", errorCode);
			}
			if(Message != null){
				root.put("message", Message);
			}
			
		} catch (JSONException e) {
			RSKSWLog.printStackTrace(e);
		}
		RSKSWLog.d("raon", "err2json : " + root.toString());
		return root.toString();
	}
}
