package com.WellaVik.mVaccine.b2b2c.util;

import java.util.TimerTask;

/** Ends the rooting check once the app has stayed in the background for the thread's delay. */
final class DelayedCheckTask extends TimerTask {
    final RootCheckThread thread;

    DelayedCheckTask(RootCheckThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        CommonUtil.stopRootingCheckThread();
    }
}
