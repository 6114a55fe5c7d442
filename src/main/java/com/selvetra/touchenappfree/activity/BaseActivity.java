/*
 * Base for the app's activities: onCreate marks the window secure, and getSiteWithNullCheck reads
 * the current site from BaseApplication. When no site is loaded, it hides the content and shows a
 * non-cancelable alert whose OK button goes to BaseRestartListener.
 */
package com.selvetra.touchenappfree.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.p.CertItemBinder;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.dialog.AppAlertBuilder;
import com.selvetra.touchenappfree.ui.ProgressDialogBuilder;

public class BaseActivity extends Activity {
    /**
     * Callers must still check for null and stop, since this only shows the alert and does not end
     * the activity.
     */
    public AFSite getSiteWithNullCheck() {
        AFSite site = BaseApplication.getInstance().getSite();
        if (site == null) {
            ((ViewGroup)findViewById(android.R.id.content)).setVisibility(8);
            AppAlertBuilder alert = new AppAlertBuilder(this, ProgressDialogBuilder.decode(""), CertItemBinder.xorString(""));
            alert.setPositiveButton(android.R.string.ok, new BaseRestartListener(this));
            alert.setCancelable(false);
            alert.show();
        }
        return site;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flag 8192 is WindowManager.LayoutParams.FLAG_SECURE, which blocks screenshots and
        // insecure screen capture.
        getWindow().addFlags(8192);
    }
}
