/*
 * Dialog button handler that finishes AF_Manager_Activity, whichever button was pressed.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

class ManagerExitDialogListener implements DialogInterface.OnClickListener {
    ManagerExitDialogListener(AF_Manager_Activity manager) {
        this.manager = manager;
    }

    final AF_Manager_Activity manager;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.manager.finish();
    }
}
