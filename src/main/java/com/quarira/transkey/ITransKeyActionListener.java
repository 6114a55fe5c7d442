package com.quarira.transkey;

import android.content.Intent;

import java.io.Serializable;

/** Receives the keypad's result in place of onActivityResult: done with the result, or cancel. */
public interface ITransKeyActionListener extends Serializable {
	void done(Intent data);

	void cancel(Intent data);
}
