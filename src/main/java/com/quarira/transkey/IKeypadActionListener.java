/*
 * Callback for a key being pressed and for drawing a key's popup; each call receives the key view.
 */
package com.quarira.transkey;

public interface IKeypadActionListener {

	public abstract void onKey(KeyButtonView view);

	public abstract void onDrawPopup(KeyButtonView view);
}
