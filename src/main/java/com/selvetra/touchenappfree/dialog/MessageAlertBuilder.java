/*
 * Plays the same role as AlertBuilderHelper but with the framework android.app.AlertDialog.Builder
 * rather than AppCompat's, presetting icon, title and message for callers to finish through
 * getBuilder.
 */
package com.selvetra.touchenappfree.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.selvetra.touchenappfree.R;

public class MessageAlertBuilder {

	AlertDialog.Builder builder = null;
	Context context = null;

	public MessageAlertBuilder(Context context, String title, String msg) {
		this.context = context;
		builder = new AlertDialog.Builder(context)
			.setIcon(R.mipmap.ic_launcher)
			.setTitle(title)
			.setMessage(msg)
			;
	}

	public AlertDialog.Builder getBuilder() {
		return builder;
	}

	// Reverses the alternating two-key XOR, starting from the last character
	public static String decode(String s) {
		char[] decoded = new char[s.length()];
		boolean first = true;
		for (int i = s.length() - 1; i >= 0; i--) {
			if (first) {
				decoded[i] = (char) (s.charAt(i) ^ 0x65);
			} else {
				// Only this second key differs from AlertBuilderHelper.decode, so the two give the
				// same result for a one-character input and different results for any longer one.
				decoded[i] = (char) (s.charAt(i) ^ 0x2e);
			}
			first = !first;
		}
		return new String(decoded);
	}

}
