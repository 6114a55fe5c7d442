/*
 * Extends the AppCompat AlertDialog.Builder so that each of its constructors sets the launcher
 * icon, and adds static helpers that build and show a non-cancelable dialog in one call.
 * showDialog takes every text as either a String or an int string resource id and resolves ids
 * through the context. showSimpleDialog forwards to it with no negative button.
 */
package com.selvetra.touchenappfree.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.selvetra.touchenappfree.R;

public class AppAlertBuilder extends AlertDialog.Builder {

    // Texts may be given either as String or as string resource id
    public static void showDialog(Context context,
                                  Object title,
                                  Object msg,
                                  Object okayText, DialogInterface.OnClickListener okayListener,
                                  Object cancelText, DialogInterface.OnClickListener cancelListener) {
        AppAlertBuilder builder = new AppAlertBuilder(context);

        // A null title leaves the dialog without a title, and a title that resolves to empty text
        // is skipped the same way.
        if (title != null) {
            String titleText = null;
            // Any value that is not a String must be an Integer resource id, because the cast
            // throws ClassCastException for any other type.
            if (title instanceof String)
                titleText = (String) title;
            else
                titleText = context.getString((int) title);
            if (!TextUtils.isEmpty(titleText))
                builder.setTitle(titleText);
        }

        // Unlike the title, the message is required: a null msg is not a String and reaches the
        // int cast, which throws NullPointerException on unboxing.
        builder.setMessage((msg instanceof String) ? (String) msg : context.getString((int) msg));
        // The back key and touches outside the dialog do not close it, so the caller's buttons
        // decide how it ends.
        builder.setCancelable(false);

        // A button is added only when its text is given, and its listener is passed through as it
        // is.
        if (okayText != null)
            builder.setPositiveButton((okayText instanceof String) ? (String) okayText : context.getString((int) okayText), okayListener);
        if (cancelText != null)
            builder.setNegativeButton((cancelText instanceof String) ? (String) cancelText : context.getString((int) cancelText), cancelListener);

        builder.create().show();
    }

    public AppAlertBuilder(Context context) {
        super(context);
        applyDefaultIcon();
    }

    /**
     * A null or empty title or message is left unset instead of being set to blank text.
     */
    public AppAlertBuilder(Context context, String title, String msg) {
        super(context);

        applyDefaultIcon();

        if (!TextUtils.isEmpty(title))
            setTitle(title);
        if (!TextUtils.isEmpty(msg))
            setMessage(msg);
    }

    public AppAlertBuilder(Context context, int themeResId) {
        super(context, themeResId);
        applyDefaultIcon();
    }

    /**
     * All three constructors call this, so every builder starts with the launcher icon before any
     * caller settings.
     */
    private void applyDefaultIcon() {
        setIcon(R.mipmap.ic_launcher);
    }

    public static void showSimpleDialog(Context context,
                                        String title, String msg,
                                        Object okayText, DialogInterface.OnClickListener okayListener) {
        showDialog(context, title, msg, okayText, okayListener, null, null);
    }

}
