/*
 * Serializable holder of four fixed byte arrays, each taken from a decoded string, along with data
 * and name fields. combineParts builds a fresh 16-byte array from slices of these parts.
 */
package com.quarira.transkey;

import com.quarira.transkey.util.SecureRandomHelper;
import com.quarira.transkey.util.TransKeyHttpConnection;

import java.io.Serializable;

public class SerializableKeyMaterial implements Serializable {
	private static final long serialVersionUID = -4464447683895753100L;

	private final byte[] part0 = SecureRandomHelper.decodeString("").getBytes();
	private final byte[] part1 = TransKeyHttpConnection.decodeString("").getBytes();
	private final byte[] part2 = SecureRandomHelper.decodeString("").getBytes();
	private final byte[] part3 = TransKeyHttpConnection.decodeString("").getBytes();
	
	byte[] data;
	String name;
	
	// Joins the first four bytes of each part into 16 bytes.
	protected byte[] combineParts(){
		// Every part needs at least four bytes, or arraycopy throws IndexOutOfBoundsException.
		byte[] combined=new byte[16];
		
		System.arraycopy(part0, 0, combined, 0, 4);
		System.arraycopy(part1, 0, combined, 4, 4);
		System.arraycopy(part2, 0, combined, 8, 4);
		System.arraycopy(part3, 0, combined, 12, 4);
		return combined;
	}
}
