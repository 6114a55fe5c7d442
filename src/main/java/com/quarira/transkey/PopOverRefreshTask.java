package com.quarira.transkey;

/**
 * Runnable whose only action is calling processPendingUpdate on the held controller.
 */
class PopOverRefreshTask implements Runnable {
	final TransKeyCtrl popOver;

	@Override
	public void run() {
		popOver.processPendingUpdate();
	}

	PopOverRefreshTask(TransKeyCtrl popOver) {
		this.popOver = popOver;
	}
}
