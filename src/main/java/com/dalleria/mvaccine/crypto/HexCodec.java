/*
 * Converts byte arrays to hexadecimal text and back. Every toHex variant calls toHex, which walks
 * the input in rows of 16 bytes and writes two digits per byte in the chosen case. It can also add
 * a separator string from StringTable after each byte. Both fromHex overloads end in the
 * byte-array version, which turns each pair of ASCII digit characters into one byte.
 */
package com.dalleria.mvaccine.crypto;

public final class HexCodec {
	/**
	 * A toUpperCase of 0 gives lowercase and any other value gives uppercase, and only intervalS
	 * == 1 turns on separators; for example {0x0A, 0xFF} with upper case and no separator gives
	 * "0AFF".
	 */
	public static String toHex(byte[] data, int toUpperCase, int intervalS) {
		int n, i;
		char msb, lsb;
		int dataLen = data.length;

		StringBuffer buffLine = null;
		int addrNumByte = 16;
		// n_addr counts only full 16-byte rows, so the outer loop runs n_addr + 1 times to pick up
		// a partial last row: 20 bytes gives n_addr 1, a row of 16 and then a row of 4.
		int n_addr = dataLen / addrNumByte;

		StringBuffer buffall = null;
		buffall = new StringBuffer(256);
		for (n = 0; n <= n_addr; n++) {
			int k = Math.min(addrNumByte, dataLen - n * addrNumByte);
			buffLine = new StringBuffer(83);
			for (i = 0; i < k; i++) {
				// The mask after the shift keeps each nibble in 0..15 even for negative bytes, so
				// 0xFF becomes 'f','f' and not a sign-extended value.
				msb = Character.forDigit((data[(n * addrNumByte + i)] >> 4) & 0xF, 16);
				lsb = Character.forDigit(data[(n * addrNumByte + i)] & 0xF, 16);
				if (toUpperCase == 0) {
					buffLine.append(Character.toLowerCase(msb));
					buffLine.append(Character.toLowerCase(lsb));
				} else {
					buffLine.append(Character.toUpperCase(msb));
					buffLine.append(Character.toUpperCase(lsb));
				}
				if (intervalS == 1) {
					// Leaves out the separator after the last byte of the final row so the output
					// has no trailing separator.
					if ((n == n_addr) && (i == k - 1))
						continue;
					buffLine.append(StringTable.decode(""));
				}
			}

			// Rows are joined with nothing between them, so the row split only shapes where
			// separators go.
			buffall.append( buffLine.toString());
		}

		return buffall.toString();
	}

	public static byte[] fromHex(byte data[])
    {
    	// Odd-length input returns null rather than throwing.
    	if(data.length%2==1)
    		return null;
    	
    	byte[] returnData = new byte[data.length/2];
    	for(int i=0; i<data.length; i=i+2) {
    		int highNibble;
    		// A character at or above 'a' is read as a lowercase letter, one below 'A' as a digit,
    		// and anything else as an uppercase letter; "7f" gives 7 << 4 plus 15, which is 127.
    		if(data[i] >= 'a') {
    			highNibble = data[i] - 'a';
    			highNibble += 10;
    		}
    		else if(data[i] < 'A') {
    			highNibble = data[i] - '0';
    		}
    		else {
    			highNibble = data[i] - 'A';
    			highNibble += 10;
    		}
    		
    		highNibble <<= 4;
    		int lowNibble;
    		if(data[i+1] >= 'a') {
    			lowNibble = data[i+1] - 'a';
    			lowNibble += 10;
    		}
    		else if(data[i+1] < 'A') {
    			lowNibble = data[i+1] - '0';
    		}
    		else {
    			lowNibble = data[i+1] - 'A';
    			lowNibble += 10;
    		}
    		
    		int ch = highNibble + lowNibble;
    		// The cast keeps the low 8 bits, so "ff" (255) is stored as the byte -1.
    		returnData[i/2] = (byte)ch;
    	}
    	
    	return returnData;
    }
	
	public static String toHexLowerSpaced(byte[] b) {
		return toHex(b, 0, 1);
	}

	public static String toHexUpperSpaced(byte[] b) {
		return toHex(b, 1, 1);
	}

	public static String toHexUpper(byte[] b) {
		return toHex(b, 1, 0);
	}

	public static String toHexLower(byte[] b) {
		return toHex(b, 0, 0);
	}

	public static byte[] fromHex(String s) {
		// String.getBytes uses the platform default charset, which gives the same bytes for plain
		// ASCII hex digits.
		return fromHex(s.getBytes());
	}
}
