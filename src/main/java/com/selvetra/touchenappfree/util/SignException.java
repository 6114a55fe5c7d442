/*
 * Checked exception carrying a message; the int constructor builds it from a numeric code, so
 * -4053 becomes the message "-4053".
 */
package com.selvetra.touchenappfree.util;

public class SignException extends Exception {
	
	private static final long serialVersionUID = 5548319669166168335L;
	
	public SignException() {
		super();
	}
	
	public SignException(String s) {
		super(s);
	}
	
	public SignException(int s) {
		super(Integer.toString(s));
	}

}
