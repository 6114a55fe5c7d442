/*
 * Small helpers shared by the keypad: map flattening, device vibration and byte-array hex and copy
 * shortcuts.
 */
package com.quarira.transkey;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Utils {
	/** One {key, value} row per entry, in the map's order. */
	public static int[][] convertMapToArray(LinkedHashMap<Integer, Integer> map) {
		// Example: {1=10, 2=20} gives [[1, 10], [2, 20]]; a null key or value fails on unboxing.
		int[][] rows = new int[map.size()][];
		int i = 0;
		for (Map.Entry<Integer, Integer> e : map.entrySet()) {
			rows[i++] = new int[] {e.getKey(), e.getValue()};
		}
		return rows;
	}

	/** Vibrates for ms milliseconds; amplitude 1-255, or -1 for the device default. */
	public static void vibrate(Context context, int amplitude, int ms) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null || !vibrator.hasVibrator()) {
			return;
		}
		// From API 26 the amplitude is used, and createOneShot rejects ms of 0 or less and
		// amplitudes outside 1-255 other than -1; older devices ignore the amplitude.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			vibrator.vibrate(VibrationEffect.createOneShot(ms, amplitude));
		} else {
			vibrator.vibrate(ms);
		}
	}

	public static String byteArrayToHex(byte[] data) {
		return HexUtil.asHexString(data);
	}

	public static byte[] copyOfRange(byte[] data, int from, int to) {
		// A to beyond the array end pads with zeros; from greater than to throws.
		return Arrays.copyOfRange(data, from, to);
	}
}
