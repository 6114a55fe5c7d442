/*
 * Runnable that calls refresh on the activity reached through its RefreshHolder.
 */
package com.selvetra.touchenappfree.activity;

class RefreshRunnable implements Runnable {
    @Override
    public void run() {
        this.holder.activity.refresh();
    }

    RefreshRunnable(RefreshHolder holder) {
        this.holder = holder;
    }

    final RefreshHolder holder;
}
