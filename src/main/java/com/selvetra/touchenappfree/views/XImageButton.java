/*
 * Image button with a transparent background that dims while pressed and restores itself on
 * release or cancel. With the default effect it drops to half opacity. With "gray" it applies a
 * light-gray multiply filter instead.
 */
package com.selvetra.touchenappfree.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

public class XImageButton extends AppCompatImageButton {

    private final String defaultEffect = "alpha";
    private final String grayEffect = "gray";
    /**
     * Chooses the press feedback: "gray" gives the color filter, any other value gives the alpha
     * change.
     */
    private String effect = defaultEffect;

    public XImageButton(@NonNull Context context) {
        super(context);
        initView();
    }

    public XImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public XImageButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Clears the default button background so only the image shows, and the press effects
        // apply to the image alone.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 버튼을 누르고 있을 때
                if (effect.equals(grayEffect)) {
                    // MULTIPLY with LTGRAY (0xFFCCCCCC) scales each color channel by 204/255, so a
                    // white pixel at 255 becomes 204.
                    setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                } else {
                    setAlpha(0.5f);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 버튼에서 손을 떼었을 때
                if (effect.equals(grayEffect)) {
                    // Removing the filter undoes the gray press effect. The alpha branch undoes
                    // the other effect by restoring full opacity.
                    clearColorFilter();
                } else {
                    setAlpha(1f);
                }
                // Up and cancel consume the event here. Every other action returns the result of
                // super.onTouchEvent below.
                return true;
        }
        return super.onTouchEvent(event);
    }
}
