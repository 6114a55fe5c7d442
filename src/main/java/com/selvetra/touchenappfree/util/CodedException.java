/*
 * Exception whose message is either free text or the decimal string of an integer code, plus a
 * static helper that applies an alternating per-character XOR to a string.
 */
package com.selvetra.touchenappfree.util;

public class CodedException extends Exception {
	private static final long serialVersionUID = 7966872626794872282L;

	public static String xorDecodeText(String input) {
		boolean turn = true;
		char[] arr = new char[input.length()];
		
		// The walk starts at the last character with 113 and then alternates, so for a length-3
		// input indices 2 and 0 use 113 and index 1 uses 83.
		for(int i = input.length() - 1; i >= 0; i--) {
			if(turn) {
				arr[i] = (char) (input.charAt(i) ^ 113);
			} else {
				arr[i] = (char) (input.charAt(i) ^ 83);
			}
			
			turn = !turn;
		}
		
		return new String(arr);
	}
	
	public CodedException() {
	}
	
	public CodedException(int code) {
		this(Integer.toString(code));
	}
	
	public CodedException(String detailMessage) {
		super(detailMessage);
	}
}
