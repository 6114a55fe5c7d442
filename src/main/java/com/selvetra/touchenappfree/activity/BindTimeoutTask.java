package com.selvetra.touchenappfree.activity;

import java.util.TimerTask;

/** The USIM service did not answer the bind in time: the start goes on without USIM certificates. */
class BindTimeoutTask extends TimerTask {
    final WebStartHandler owner;

    BindTimeoutTask(WebStartHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sendMessage(owner.obtainMessage(3));
    }
}
