/*
 * Runs the root check through the activity's helper. On a rooted device it stores a fixed message
 * and posts handler message -1 after 100 ms. Otherwise it continues on a new thread running
 * AutoSignRunnable.
 */
package com.selvetra.touchenappfree.activity;

class CertCheckTask implements Runnable {
    @Override
    public void run() {
        if (this.owner.activity.helper.detectRoot()) {
            this.owner.activity.pendingMessage = "\ub8e8\ud305\ub41c \uae30\uae30\ub294 \uad6c\ub3d9\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.";
            this.owner.activity.handler.sendMessageDelayed(this.owner.activity.handler.obtainMessage(-1), 100L);
        } else {
            new Thread(new AutoSignRunnable(this.owner)).start();
        }
    }

    CertCheckTask(WebStartInitHandler owner) {
        this.owner = owner;
    }

    final WebStartInitHandler owner;
}
