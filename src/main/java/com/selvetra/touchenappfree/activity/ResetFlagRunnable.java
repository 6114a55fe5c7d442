/*
 * Sets the list activity's backPressedOnce flag back to false when it runs.
 */
package com.selvetra.touchenappfree.activity;

class ResetFlagRunnable implements Runnable {
    final AF_CertList_Activity certListActivity;

    @Override
    public void run() {
        this.certListActivity.backPressedOnce = false;
    }

    ResetFlagRunnable(AF_CertList_Activity activity) {
        this.certListActivity = activity;
    }
}
