/*
 * Wraps an AppCompat AlertDialog.Builder preset with the launcher icon, a title and a message,
 * which callers fetch through getBuilder to add buttons and show. The static decode method stands
 * apart from the builder and works on any string.
 */
package com.selvetra.touchenappfree.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.selvetra.touchenappfree.R;

public class AlertBuilderHelper {

	AlertDialog.Builder builder = null;
	Context context = null;
	
	public AlertBuilderHelper(Context c, String title, String msg) {
		this.context = c;
		
		builder = new AlertDialog.Builder(c)
			.setIcon(R.mipmap.ic_launcher)
			.setTitle(title)
			.setMessage(msg)
			;
	}

	// Reverses the alternating two-key XOR, starting from the last character
	public static String decode(String s) {
        char[] decoded = new char[s.length()];
        boolean first = true;
        // The key depends on distance from the end, not from the start: a three-character input
        // uses 0x65, 0x75, 0x65 from last to first, so the same leading text decodes differently
        // at different lengths.
        for (int i = s.length() - 1; i >= 0; i--) {
            if (first) {
                decoded[i] = (char) (s.charAt(i) ^ 0x65);
            } else {
                decoded[i] = (char) (s.charAt(i) ^ 0x75);
            }
            first = !first;
        }
        return new String(decoded);
    }

	public AlertDialog.Builder getBuilder() {
		return builder;
	}

}
