package com.quarira.transkey;

/**
 * Runnable whose only action is calling processPendingUpdate on the held controller.
 */
class MaskLastCharTask implements Runnable {
	final TransKeyCtrl view;

	MaskLastCharTask(TransKeyCtrl view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.processPendingUpdate();
	}
}
