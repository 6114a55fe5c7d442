/*
 * Handles the cancel tap on the auto web view screen: it passes the site's cancel callback to the
 * local server, then closes the activity.
 */
package com.selvetra.touchenappfree.activity;

import android.view.View;

import com.selvetra.touchenappfree.localserver.LocalServer;
import com.selvetra.touchenappfree.util.AFSiteIDManager;

class AutoWebCancelListener implements View.OnClickListener {
    final AF_AutoWebView_Activity autoWebViewActivity;

    @Override
    public void onClick(View view) {
        // The string given to start2 is the site's cancel callback method joined with a decoded
        // suffix, and it is sent before finish runs.
        LocalServer.getInstance().start2(this.autoWebViewActivity.site.getCancelCallbackMethod() + AFSiteIDManager.decode(""));
        this.autoWebViewActivity.finish();
    }

    AutoWebCancelListener(AF_AutoWebView_Activity activity) {
        this.autoWebViewActivity = activity;
    }
}
