/*
 * Dialog button handler that leaves the certificate list. For sites that the AFSiteIDManager check
 * flags, it first stops the manager's service if that service is running, and it always finishes
 * the activity.
 */
package com.selvetra.touchenappfree.activity;

import android.content.DialogInterface;

import com.selvetra.touchenappfree.util.AFSiteIDManager;
import com.selvetra.touchenappfree.util.V3MobileManager;

class CertListExitListener implements DialogInterface.OnClickListener {
    final AF_CertList_Activity certListActivity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (AFSiteIDManager.isWooriBank(this.certListActivity.site)) {
            V3MobileManager manager = V3MobileManager.getInstance(this.certListActivity.getApplicationContext());
            // The running check means stopV3 is called only when the service is running.
            if (manager.isV3Running()) {
                manager.stopV3();
            }
        }
        this.certListActivity.finish();
    }

    CertListExitListener(AF_CertList_Activity activity) {
        this.certListActivity = activity;
    }
}
