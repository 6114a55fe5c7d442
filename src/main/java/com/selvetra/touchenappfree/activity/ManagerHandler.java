/*
 * Handler for the manager activity. Message -1 reloads certificates from the activity's certList
 * through loadCerts, while 0 and every other code do nothing.
 */
package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.util.UiHandler;

class ManagerHandler extends UiHandler {
    final AF_Manager_Activity managerActivity;

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            return;
        }
        if (message.what == -1) {
            AF_Manager_Activity activity = this.managerActivity;
            activity.loadCerts(activity.certList);
        }
    }

    ManagerHandler(AF_Manager_Activity activity) {
        this.managerActivity = activity;
    }
}
