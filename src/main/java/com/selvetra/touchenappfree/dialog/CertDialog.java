/*
 * Shows a full-screen dialog with a dimmed backdrop and two buttons that open the certificate
 * export or import activity. Tapping its background view closes it. Each button's listener calls
 * back into launchActivity, which starts the target activity from the dialog's context and then
 * finishes that context, so the context passed in must be an Activity.
 */
package com.selvetra.touchenappfree.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.util.AF_Sign;

public class CertDialog extends Dialog {

    private Context context = null;
    public CertDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.af_manage_cert_dialog);
        this.setTitle(AF_Sign.decode(""));

        // Copies the window's current attributes first so that only the size and dim change and
        // every other window setting is kept.
        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        if (window != null) {
            windowLayoutParams.copyFrom(window.getAttributes());
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The activity behind the dialog is darkened by 80 percent.
            windowLayoutParams.dimAmount = 0.8f;
            window.setAttributes(windowLayoutParams);
            // A ColorDrawable of color 0 is fully transparent, so the window draws no default
            // frame and the layout's own views make up everything visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        // The listeners receive the dialog itself so they can call its package-private
        // launchActivity or dismiss it.
        this.findViewById(R.id.dialogBackground).setOnClickListener(new DismissClickListener(this));
        this.findViewById(R.id.btnExport).setOnClickListener(new ExportClickListener(this));
        this.findViewById(R.id.btnImport).setOnClickListener(new ImportClickListener(this));
    }

    // Starts the given activity and closes the hosting activity
    final void launchActivity(Class<?> cls) {
        // The new activity is started before the host is finished; the cast that follows needs the
        // constructor's context to be an Activity.
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}
