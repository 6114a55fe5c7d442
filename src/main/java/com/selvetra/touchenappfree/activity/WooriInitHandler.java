package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.util.UiHandler;
import com.selvetra.touchenappfree.util.V3MobileManager;

/** Msg 1: once V3 runs, the start goes on to the integrity agent and AF_WebStart; else it waits and asks again. */
class WooriInitHandler extends UiHandler {
    final AF_WebStartInit_Woori_Activity activity;

    WooriInitHandler(AF_WebStartInit_Woori_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (V3MobileManager.getInstance(activity).isV3Running()) {
                activity.launchWebStart();
            } else if (activity.retryCount++ < 5) {
                sendMessageDelayed(obtainMessage(1), 2000L);
            } else {
                activity.finish();
            }
        }
    }
}
