/*
 * While its key button stays pressed, clicks it and posts itself back onto the button to run again
 * after 100 ms.
 */
package com.quarira.transkey;

import java.util.TimerTask;

class AutoRepeatTask extends TimerTask {
	final KeyButtonView button;

	@Override
	public void run() {
		if (button.isPressed()) {
			button.performClick();
			button.postDelayed(this, 100L);
		}
	}

	AutoRepeatTask(KeyButtonView button) {
		this.button = button;
	}
}
