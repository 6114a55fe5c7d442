/*
 * Shows the activity's stored errorMessage in an error dialog when message -1 arrives, and ignores
 * every other code.
 */
package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.util.UiHandler;

class ICRSExportListHandler extends UiHandler {
    final AF_ICRSExportCertList_Activity icrsExportListActivity;

    @Override
    public void handleMessage(Message message) {
        // The message carries no text, so errorMessage must be set on the activity before -1 is
        // sent.
        if (message.what == -1) {
            AF_ICRSExportCertList_Activity activity = this.icrsExportListActivity;
            activity.showErrorDialog(activity.errorMessage);
        }
    }

    ICRSExportListHandler(AF_ICRSExportCertList_Activity activity) {
        this.icrsExportListActivity = activity;
    }
}
