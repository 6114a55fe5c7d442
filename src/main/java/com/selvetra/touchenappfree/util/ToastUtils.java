/*
 * Shows toasts through one shared Toast built on the application context. The first call creates
 * it, and later calls only replace its text before showing it again.
 */
package com.selvetra.touchenappfree.util;

import android.widget.Toast;

import com.selvetra.touchenappfree.BaseApplication;

public class ToastUtils {
	public static Toast toast;
	
	public static void showToastResource(int resourceId, int duration) {
		if (toast == null) {
			toast = Toast.makeText(BaseApplication.getAppContext(), resourceId, duration);
		} else {
			// The existing Toast keeps the duration it was created with, so a later call's
			// duration argument has no effect.
			toast.setText(resourceId);			
		}

		toast.show();
	}

	public static void showToast(CharSequence text) {
		showToastWithDuration(text, Toast.LENGTH_SHORT);
	}
	
	public static void showToastWithDuration(CharSequence msg, int duration) {
		if (toast == null) {
			toast = Toast.makeText(BaseApplication.getAppContext(), msg, duration);
		} else {
			toast.setText(msg);
		}

		toast.show();
	}

	public static void showToastResourceShort(int resourceId) {
		showToastResource(resourceId, Toast.LENGTH_SHORT);
	}
}
