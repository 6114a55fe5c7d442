package com.selvetra.touchenappfree.activity;

import com.selvetra.touchenappfree.util.TextChecker;
import com.selvetra.touchenappfree.util.VaccineException;

class DeviceLoadTask implements Runnable {
    @Override
    public void run() {
        try {
            this.owner.activity.checkResult = this.owner.activity.securityChecker.checkDevice(this.owner.activity);
        } catch (VaccineException v) {
            int e = Integer.parseInt(v.getMessage());
            this.owner.activity.errorMessage = TextChecker.concatAsString(e, -4066);


            this.owner.activity.checkResult = -1;
        }
        this.owner.activity.handler.sendMessageDelayed(this.owner.activity.handler.obtainMessage(6), 100L);
    }

    DeviceLoadTask(WebStartHandler owner) {
        this.owner = owner;
    }

    final WebStartHandler owner;
}
