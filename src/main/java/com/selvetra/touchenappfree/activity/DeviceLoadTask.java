/*
 * Checks the site status on a background thread and stores the result in lastResult. Either way it
 * posts handler message 6 after 100 ms so the activity handles it.
 */
package com.selvetra.touchenappfree.activity;

import com.selvetra.touchenappfree.util.TextChecker;
import com.selvetra.touchenappfree.util.SignException;

class DeviceLoadTask implements Runnable {
    @Override
    public void run() {
        try {
            this.owner.activity.lastResult = this.owner.activity.helper.checkSiteStatus(this.owner.activity);
        } catch (SignException v) {
            // The exception message must be a decimal number, because parseInt throws
            // NumberFormatException otherwise and that is not caught here.
            int e = Integer.parseInt(v.getMessage());
            this.owner.activity.statusText = TextChecker.concatAsString(e, -4066);


            // Value -1 tells the message 6 handler that the check failed and statusText holds the
            // detail.
            this.owner.activity.lastResult = -1;
        }
        this.owner.activity.handler.sendMessageDelayed(this.owner.activity.handler.obtainMessage(6), 100L);
    }

    DeviceLoadTask(WebStartHandler owner) {
        this.owner = owner;
    }

    final WebStartHandler owner;
}
