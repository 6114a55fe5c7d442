/*
 * Inflates the pattern layout and binds its views for subclasses, which set the retry, length,
 * label and colour fields. The pattern view's clear is held as one Runnable instance, so
 * cancelPendingClear can match and remove a queued clear.
 */
package com.quarira.transkey.pattern.zhanghai;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarira.transkey.pattern.TransKeyPatternView;
import com.selvetra.touchenappfree.R;

/** The pattern screen's frame: title, message line, pattern view, cancel button and background. */
public class BasePatternActivity extends Activity {
    protected Context context;
    protected View backgroundView;
    protected TextView titleView;
    protected View messageContainer;
    protected TextView messageView;
    protected TransKeyPatternView patternView;
    protected Button cancelButton;

    /** Animated background shown when the logo animation is on. */
    protected int backgroundResId = R.drawable.transkey_pattern_background;
    /**
     * Starts empty until a subclass sets a message.
     */
    protected CharSequence messageText = "";
    protected int messageColor;
    protected int maxRetries;
    protected int minLength;
    protected String defaultLabel;
    protected String wrongLabel;
    protected int titleColor;
    protected int titleWrongColor;

    /**
     * A single instance is needed because removeCallbacks matches by identity; a new Runnable
     * would never be found.
     */
    private final Runnable clearPatternRunnable = new ClearPatternRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView, so fields stay null if a subclass reads
        // them before super.onCreate.
        context = this;
        setContentView(R.layout.transkey_pattern);
        backgroundView = findViewById(R.id.transkey_pattern_background);
        titleView = (TextView) findViewById(R.id.transkey_pattern_title);
        messageContainer = findViewById(R.id.transkey_pattern_message_container);
        messageView = (TextView) findViewById(R.id.transkey_pattern_message);
        patternView = (TransKeyPatternView) findViewById(R.id.transkey_pattern_view);
        cancelButton = (Button) findViewById(R.id.transkey_pattern_cancel);
        // Remembers the message view's colour from the layout, read once the view exists.
        messageColor = messageView.getCurrentTextColor();
    }

    /** Drops a pending clear of the pattern and its message. */
    protected void cancelPendingClear() {
        // Removes only a clear queued on patternView itself; one posted through another view stays
        // queued.
        patternView.removeCallbacks(clearPatternRunnable);
    }
}
