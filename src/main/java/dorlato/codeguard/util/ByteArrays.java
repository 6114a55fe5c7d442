package dorlato.codeguard.util;

import java.util.Arrays;

public class ByteArrays {

	/** first followed by second, in a new array. */
	public static byte[] concat(byte[] first, byte[] second) {
		byte[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
