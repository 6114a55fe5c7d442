/*
 * Background task that copies certificates from the activity's USIM object into a GetCertList
 * stored on the site, then schedules message 3 on the activity's handler after 100 ms. Message 3
 * is scheduled on every path, whether or not any certificate was read.
 */
package com.selvetra.touchenappfree.activity;

import com.dalleria.service.GetCertList;
import com.dalleria.service.GetCertList_Parcel;

import com.selvetra.touchenappfree.util.DebugLog;
import com.selvetra.touchenappfree.util.TextChecker;

class WebStartCertLoader implements Runnable {
    final AF_WebStart_Activity webStartActivity;

    @Override
    public void run() {
        // A SecurityException from isPossibleService is caught and counts as not possible.
        boolean possible = false;
        try {
            possible = this.webStartActivity.usim.isPossibleService();
        } catch (SecurityException e) {
        }
        if (!possible) {
            this.webStartActivity.handler.sendMessageDelayed(this.webStartActivity.handler.obtainMessage(3), 100);
            return;
        }
        GetCertList getCertList = new GetCertList();
        // A count of zero or less returns before setCertListUsim, so the site's USIM list is not
        // set.
        int certCount = this.webStartActivity.usim.getCertCount();
        DebugLog.info(TextChecker.xorDecodeReverse("") + certCount);
        if (certCount <= 0) {
            this.webStartActivity.handler.sendMessageDelayed(this.webStartActivity.handler.obtainMessage(3), 100);
            return;
        }
        for (int i = 0; i < certCount; i++) {
            GetCertList_Parcel parcel = new GetCertList_Parcel();
            parcel.cert = this.webStartActivity.usim.getCertificate(i);
            // Each entry's certpath is its index as text; for example, the certificate at index 2
            // gets "2".
            parcel.certpath = String.valueOf(i);
            // Adding at i in ascending order keeps each list position equal to the USIM index.
            getCertList.certlist.add(i, parcel);
        }
        this.webStartActivity.site.setCertListUsim(getCertList);
        this.webStartActivity.handler.sendMessageDelayed(this.webStartActivity.handler.obtainMessage(3), 100);
    }

    WebStartCertLoader(AF_WebStart_Activity activity) {
        this.webStartActivity = activity;
    }
}
