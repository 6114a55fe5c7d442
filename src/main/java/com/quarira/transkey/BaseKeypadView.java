package com.quarira.transkey;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the keypad views {@link KeypadView} and {@link CustomTransKey}: up to five rows (ids looked up
 * by the subclasses) holding the keys of one keypad type. {@link #initState} is the licence state the
 * grids check (2 = licensed); nothing sets it yet.
 */
public abstract class BaseKeypadView extends LinearLayout {
	private static final int KEYS_PER_ROW = 10;

	static int initState;

	protected String tag = getClass().getSimpleName();
	protected Resources resources;
	protected String packageName;
	protected int firstId, secondId, thirdId, fourthId, fifthId;
	/** Text shown on each key; null shows the key's character. */
	protected String label;
	protected int layoutType;
	private final boolean capsLock;
	private final StringBuffer keys;

	/** @param keys the characters of the keys; empty takes the code table of the config's keypad type */
	public BaseKeypadView(Context context, TransKeyConfig config, boolean capsLock, StringBuffer keys) {
		super(context);
		setOrientation(VERTICAL);
		this.layoutType = config.keypadType;
		this.capsLock = capsLock;
		this.keys = keys;
		resources = getResources();
		packageName = context.getPackageName();
		loadResourceIds();
	}

	protected abstract void loadResourceIds();

	public abstract void createKeyboardLayout();

	/** Lays out the keys, KEYS_PER_ROW a row, in up to five rows. */
	public void createKeyboardLayout(int type) {
		removeAllViews();
		int[] codes = HexUtil.codeTable(type);
		if (keys.length() == 0 && codes != null) {
			for (int code : codes) {
				keys.append((char) HexUtil.DEC_WORD(code));
			}
		}
		int[] rowIds = {firstId, secondId, thirdId, fourthId, fifthId};
		for (int row = 0; row < rowIds.length && row * KEYS_PER_ROW < keys.length(); row++) {
			int from = row * KEYS_PER_ROW;
			layoutKeys(rowIds[row], keys, from, capsLock, false, Math.min(KEYS_PER_ROW, keys.length() - from));
		}
	}

	/** Adds a row with the count keys from keys[from], in upper case under caps lock or shift lock. */
	protected void layoutKeys(int rowId, StringBuffer keys, int from, boolean capslock, boolean shiftlock, int count) {
		LinearLayout row = new LinearLayout(getContext());
		row.setId(rowId);
		for (int i = from; i < from + count; i++) {
			String c = String.valueOf(keys.charAt(i));
			TextView key = new TextView(getContext());
			key.setText(label != null ? label : capslock || shiftlock ? c.toUpperCase() : c);
			row.addView(key, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		addView(row);
	}
}
