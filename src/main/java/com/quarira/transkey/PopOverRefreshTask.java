package com.quarira.transkey;

class PopOverRefreshTask implements Runnable {
	final TransKeyPopOver popOver;

	@Override
	public void run() {
		popOver.refresh();
	}

	PopOverRefreshTask(TransKeyPopOver popOver) {
		this.popOver = popOver;
	}
}
