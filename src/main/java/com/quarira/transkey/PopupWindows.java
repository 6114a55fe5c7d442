/*
 * Wraps one PopupWindow and the settings applied to it, for subclasses to build on. A content view
 * is set either directly or by inflating a layout ID. A background can be set first as an option.
 * configurePopup then applies width, height, touch and focus settings. configurePopup needs a
 * content view already set, so the call order is setContentView and then configurePopup. onShow
 * and preparePopup are empty hooks for subclasses to override.
 */
package com.quarira.transkey;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.quarira.transkey.util.TransKeyHttpConnection;

public class PopupWindows {

    protected Context context;

    protected PopupWindow popup;

    protected View contentView;

    protected WindowManager windowManager;

    protected Drawable background = null;

    public PopupWindows(Context context) {
        this.context = context;

        popup = new PopupWindow(context);

        // WindowManager is looked up once at construction and kept for subclasses to use.
        windowManager = (WindowManager) context.getSystemService(TransKeyHttpConnection.decodeString(""));
    }

    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }

    public void setContentView(View root) {
        this.contentView = root;

        popup.setContentView(root);
    }

    public void setContentView(int layoutResID) {
        // Inflating with a null parent means the root view's layout_ attributes from the XML are
        // not applied.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(TransKeyHttpConnection.decodeString(""));

        setContentView(inflater.inflate(layoutResID, null));
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
    }

    protected void onShow() {

    }

    /**
     * Called from configurePopup after the content view check and before the background and size
     * are set.
     */
    protected void preparePopup() {

    }

    public void dismiss() {
        popup.dismiss();
    }

    protected void configurePopup(int keyboardWitdh) {
        if (contentView == null) {
            throw new IllegalStateException(TransKeyHttpConnection.decodeString(""));
        }

        preparePopup();

        // When no background was given, an empty BitmapDrawable is used, so the popup always ends
        // up with some background drawable.
        if (this.background == null) {
            popup.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popup.setBackgroundDrawable(this.background);
        }

        // For example, 720 sets a width of 720 pixels, while 0 or any negative value falls back to
        // WRAP_CONTENT.
        if (keyboardWitdh > 0) {
            popup.setWidth(keyboardWitdh);
        } else {
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup takes touches but not focus, so focus and key events stay with the window
        // underneath. Touches outside the popup are not sent to it.
        popup.setTouchable(true);
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.setContentView(contentView);
    }
}
