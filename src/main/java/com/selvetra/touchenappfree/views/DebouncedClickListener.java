/*
 * Drops any click arriving less than one second after the last accepted click and forwards the
 * rest to the subclass's onSingleClick.
 */
package com.selvetra.touchenappfree.views;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener{
    private static final long MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;

        // lastClickTime changes only on accepted clicks. So after one at 5000 ms, a click at 5800
        // is ignored and a click at 6000 passes.
        if (elapsedTime < MIN_CLICK_INTERVAL) {
            return;
        }

        lastClickTime = currentClickTime;
        onSingleClick(v);
    }
}
