package com.quarira.transkey;

class MaskLastCharTask implements Runnable {
	final TransKeyView view;

	MaskLastCharTask(TransKeyView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.ReplaceLastCharToAsterisk();
	}
}
