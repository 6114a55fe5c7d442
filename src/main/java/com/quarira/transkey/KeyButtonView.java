/*
 * Image-based key that stores its code, bounds, text style and label. Keys of type -8 repeat while
 * held: ACTION_DOWN posts an AutoRepeatTask for 900 ms later, and that task then clicks every 100
 * ms while the key is pressed. ACTION_UP or ACTION_CANCEL removes the task. Touch events are
 * always passed on to ImageView afterwards.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.TimerTask;

public class KeyButtonView extends ImageView {
	protected int centerX;
	protected Context context;
	protected int height;
	protected int left;
	protected int top;
	protected int width;
	protected int cachedHeight;
	public String label;
	protected int type;
	protected int bottom;
	protected int right;
	protected int extraPadding;
	protected int keyCode = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public char keyChar;
	public int extraFlag;
	protected int textColor;
	protected int textSize;
	protected Resources resources;
	protected String contentDescription;

	private static final int REPEAT_INTERVAL = 100;
	private static final int INITIAL_DELAY = 900;

	/**
	 * One instance per view is reused for each press, because removeCallbacks only removes this
	 * same object, including the copy AutoRepeatTask reposts.
	 */
	private TimerTask repeatTask = new AutoRepeatTask(this);

	public boolean onTouchEvent(MotionEvent event) {
		// keys of type -8 keep firing while held down
		if (type == -8) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				postDelayed(repeatTask, INITIAL_DELAY);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				removeCallbacks(repeatTask);
			}
		}

		return super.onTouchEvent(event);

	}

	/**
	 * Every constructor runs this, so type and context are set before any touch arrives.
	 */
	private void init(int type) {
		this.type = type;
		context = this.getContext();
	}

	public void setBounds(int keyCode, int left, int height, int width, int top, int textSize, int textColor, String label) {
		this.keyCode = keyCode;

		this.top = top;
		this.left = left;
		this.width = width;
		this.height = height;

		// Derived edges and centre, e.g. left 10 and width 40 give right 50 and centerX 30.
		// cachedHeight starts equal to height.
		this.right = left + width;
		this.bottom = top + height;
		this.centerX = left + width / 2;

		cachedHeight = height;

		this.textSize = textSize;
		this.textColor = textColor;
		this.label = label;
	}

	public void setOffsetAndHeight(int xOffset, int cachedHeight) {
		// Recentres on a new x offset using the stored width, e.g. xOffset 100 with width 40 gives
		// centerX 120. left and right stay as they were.
		this.centerX = xOffset + this.width / 2;
		this.cachedHeight = cachedHeight;
	}

	public KeyButtonView(Context context, int type, Drawable states[], AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(type);

	}

	public KeyButtonView(Context context, int type, AttributeSet attrs) {
		super(context, attrs);
		init(type);
	}

	public KeyButtonView(Context context, int type) {
		super(context);
		init(type);
	}
}
