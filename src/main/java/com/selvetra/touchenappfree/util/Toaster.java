/*
 * Shows toasts through one shared static Toast. The first call creates it with the application
 * context and the given duration. Later calls only replace its text and show it again, so their
 * duration is ignored and a new message replaces the current one instead of queuing.
 */
package com.selvetra.touchenappfree.util;

import android.widget.Toast;

import com.selvetra.touchenappfree.BaseApplication;

public class Toaster {
    public static Toast toast;

    public static void show(int stringId) {
        show(stringId, Toast.LENGTH_SHORT);
    }

    public static void show(int stringId, int duration) {
        if (toast == null)
            toast = Toast.makeText(BaseApplication.getInstance(), stringId, duration);
        else
            toast.setText(stringId);
        toast.show();
    }

    public static void show(CharSequence text, int duration) {
        if (toast == null)
            toast = Toast.makeText(BaseApplication.getInstance(), text, duration);
        else
            toast.setText(text);
        toast.show();
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }
}
