package com.quarira.transkey;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics the keypad grids ({@link KeypadViewDialog}, {@link KeypadViewPopover}) size their keys by.
 */
class KeypadLayoutInfo {
	/** Read by the grids; nothing measures them. */
	int springWidth, layoutRows;
	private Context context;
	private DisplayMetrics metrics;

	void init(Context context) {
		this.context = context;
	}

	void measure() {
		metrics = context.getResources().getDisplayMetrics();
	}

	int getLayoutWidth() {
		return metrics.widthPixels;
	}

	int getLayoutHeight() {
		return metrics.heightPixels;
	}

	float getScale() {
		return metrics.scaledDensity;
	}

	float getDensity() {
		return metrics.density;
	}

	boolean isPortrait() {
		return metrics.heightPixels >= metrics.widthPixels;
	}
}
