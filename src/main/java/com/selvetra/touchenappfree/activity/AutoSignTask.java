/*
 * Runnable that makes the listener's activity request its signature when it runs.
 */
package com.selvetra.touchenappfree.activity;

class AutoSignTask implements Runnable {

	final AutoSignSmartUsimListener listener;

	AutoSignTask(AutoSignSmartUsimListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.requestSignature();
	}
}
