/*
 * Computes SHA-1 digests in plain Java. digest calls update, which resets state, pads the input,
 * loads each 64-byte block big-endian into the first 16 schedule words and runs processBlock;
 * digest then writes the five state words out as 20 big-endian bytes. state and schedule are
 * instance fields reused by every call, so calls on one instance must not overlap.
 */
package com.quarira.transkey.crypto;

public class Sha1 {
    /**
     * Standard SHA-1 starting hash words, copied into state at the start of every update.
     */
    private final int[] INITIAL_STATE = new int[] { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476, 0xc3d2e1f0 };
  
    /**
     * Callers pass 1, 5 or 30; the unsigned shift carries the high bits round, e.g.
     * rotateLeft(0x80000000, 1) gives 0x00000001.
     */
    private synchronized int rotateLeft(int num, int bits) {
        return (num << bits) | (num >>> (32 - bits));
    }
  
    private synchronized int choose(final int x, final int y, final int z) {
        return (x & y) | (~x & z);
    }
  
    private synchronized int parity(final int x, final int y, final int z) {
        return x ^ y ^ z;
    }
  
    private synchronized int majority(final int x, final int y, final int z) {
        return (x & y) | (x & z) | (y & z);
    }
  
    /**
     * The 0xff masks stop sign extension: byte 0x80 would otherwise widen to 0xffffff80 and spoil
     * the upper bits.
     */
    private int readInt(final byte[] data, final int offset) {
        int result = ((int) data[offset] & 0x000000ff) << 24;
        result |= ((int) data[offset + 1] & 0x000000ff) << 16;
        result |= ((int) data[offset + 2] & 0x000000ff) << 8;
        result |= ((int) data[offset + 3] & 0x000000ff);
        return result;
    }
  
    private void writeInt(final int value, final byte[] data, final int offset) {
        data[offset]   = (byte) (value >>> 24);
        data[offset+1] = (byte) (value >>> 16);
        data[offset+2] = (byte) (value >>> 8);
        data[offset+3] = (byte) value;
    }
	  
    private int[] state = new int[5];
    private int[] schedule = new int[80];
    
    private int update(final byte[] data) {
        // Without this reset a second digest on the same instance would continue from the previous
        // hash; Hmac depends on it for its two digests.
        System.arraycopy(INITIAL_STATE, 0, state, 0, INITIAL_STATE.length);
        
        final byte[] padded = pad(data);
        final int blocks = padded.length / 64;
        
        for(int i = 0; i < blocks; i++) {
            for(int t = 0; t < 16; t++) {
                schedule[t] = readInt(padded, (i * 64) + (t * 4));
            }
            processBlock();
        }
        
        return 20;
    }

	/**
	 * Appends 0x80, zeros and the 8-byte bit length so the total is a multiple of 64; e.g. 3 bytes
	 * get 52 zeros for 64 in all, and 60 bytes get 59 zeros for 128.
	 */
	private byte[] pad(final byte[] data) {
        final int len = data.length;
        final int bits = len % 64;
        final int pad;
        final int total;
        
        if (bits < 56) {
            pad = 55 - bits;
            total = len + (pad + 1 + 8);
        } else if (bits == 56) {
            pad = 63;
            total = len + (pad + 1 + 8);
        } else {
            pad = 63 - bits + 56;
            total = len + (pad + 1 + 8);
        }
        
        final byte[] dst = new byte[total];
        System.arraycopy(data, 0, dst, 0, len);
        
        int offset = len;
        dst[offset++] = (byte) 0x80;
        
        for(int i = 0; i < pad; i++) {
            dst[offset++] = 0x00;
        }
		
        // The long product avoids int overflow for inputs of 2^28 bytes or more.
        final long bitLength = (long) len * 8;
        dst[offset++] = (byte) (bitLength >> 56);
        dst[offset++] = (byte) (bitLength >> 48);
        dst[offset++] = (byte) (bitLength >> 40);
        dst[offset++] = (byte) (bitLength >> 32);
        dst[offset++] = (byte) (bitLength >> 24);
        dst[offset++] = (byte) (bitLength >> 16);
        dst[offset++] = (byte) (bitLength >> 8);
        dst[offset++] = (byte) bitLength;
        
        return dst;
    }
    
    private void processBlock() {
        // Expands words 16 to 79, each the one-bit rotation of the xor of four earlier words.
        for(int t = 16; t <= 79; t++)
            schedule[t] = rotateLeft(schedule[t - 3] ^ schedule[t - 8] ^ schedule[t - 14] ^ schedule[t - 16], 1);
            
        // Rounds work on a copy so state changes only through the final addition.
        final int[] temp = new int[state.length];
                 
        for(int i = 0; i < temp.length; i++)
            temp[i] = state[i];
        
        // Four stages of 20 rounds each use their own bit function and constant; int addition
        // wraps modulo 2^32 as the algorithm requires.
        for(int t = 0; t <= 19; t++) {
            final int T = rotateLeft(temp[0], 5) + choose(temp[1], temp[2], temp[3]) + temp[4] + schedule[t] + 0x5a827999;
            temp[4] = temp[3];
            temp[3] = temp[2];
            temp[2] = rotateLeft(temp[1], 30);
            temp[1] = temp[0];
            temp[0] = T;
        }

        for(int t = 20; t <= 39; t++) {
            final int T = rotateLeft(temp[0], 5) + parity(temp[1], temp[2], temp[3]) + temp[4] + schedule[t] + 0x6ed9eba1;
            temp[4] = temp[3];
            temp[3] = temp[2];
            temp[2] = rotateLeft(temp[1], 30);
            temp[1] = temp[0];
            temp[0] = T;
        }

        for(int t = 40; t <= 59; t++) {
            final int T = rotateLeft(temp[0], 5) + majority(temp[1], temp[2], temp[3]) + temp[4] + schedule[t] + 0x8f1bbcdc; 
            temp[4] = temp[3];
            temp[3] = temp[2];
            temp[2] = rotateLeft(temp[1], 30);
            temp[1] = temp[0];
            temp[0] = T;
        }

        for(int t = 60; t <= 79; t++) {
            final int T = rotateLeft(temp[0], 5) + parity(temp[1], temp[2], temp[3]) + temp[4] + schedule[t] + 0xca62c1d6;
            temp[4] = temp[3];
            temp[3] = temp[2];
            temp[2] = rotateLeft(temp[1], 30);
            temp[1] = temp[0];
            temp[0] = T;
        }
        
        for(int i = 0; i < temp.length; i++) 
            state[i] += temp[i];
        
        for(int i = 0; i < schedule.length; i++)
            schedule[i] = 0;
    }
    
    public byte[] digest(final byte[] data) {
        update(data);
        final byte[] result = new byte[20];
        for(int i = 0; i < state.length; i++) {
            writeInt(state[i], result, i * 4);
        }
        return result;
    }
    
    private static String byteToHex(final byte b) {
		char hexDigit[] = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
		};
		// b >>> 4 widens the byte with sign extension, so the 0x0f mask is needed; e.g. byte -1
		// gives "ff".
		char[] array = { hexDigit[(b >>> 4) & 0x0f], hexDigit[b & 0x0f] };
		return new String(array);
	}

	private static String toHex(byte[] bytes) {
		String result = "";
		for (int i = 0; i < bytes.length; i++) {
			result += byteToHex(bytes[i]);
		}
		return result;
	}
	public String digestHex(final byte[] data) {
        return toHex(digest(data));
	}

	/**
	 * Prints a string produced at run time and the hex digest of its platform-default-charset
	 * bytes.
	 */
	public static void main(String[] args) {
		final String magicString = Hmac.decodeXor("");
		System.out.println(magicString);
		final String result = new Sha1().digestHex(magicString.getBytes());
		System.out.println(result);
	}
}
