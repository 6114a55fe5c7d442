/*
 * Runnable whose only action is calling processPendingUpdate on the held controller.
 */
package com.quarira.transkey;

class CtrlUpdateTask implements Runnable {
	final TransKeyCtrl ctrl;

	@Override
	public void run() {
		ctrl.processPendingUpdate();
	}

	CtrlUpdateTask(TransKeyCtrl TransKeyCtrl) {
		ctrl = TransKeyCtrl;
	}
}
