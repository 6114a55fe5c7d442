/*
 * Background task that calls the protocol's import1, stores the returned status, detail and extra
 * on the import activity, and then signals the activity's handler. Depending on the status it
 * sends message 1, 5 or -1, or sends nothing when an unknown status comes with an empty detail.
 */
package com.selvetra.touchenappfree.activity;

import android.text.TextUtils;

import com.selvetra.touchenappfree.p.CertItemBinder;
import com.selvetra.touchenappfree.model.TaggedBytes;

import java.util.Hashtable;

class ICRSImportLoader implements Runnable {
    final AF_ICRSImportCert_Activity icrsImportActivity;

    @Override
    public void run() {
        Hashtable<String, Object> importServiceCheck = this.icrsImportActivity.protocol.import1();
        this.icrsImportActivity.status = (String) importServiceCheck.get(TaggedBytes.decode(""));
        this.icrsImportActivity.detail = (String) importServiceCheck.get(CertItemBinder.xorString(""));
        this.icrsImportActivity.extra = (String) importServiceCheck.get(TaggedBytes.decode(""));
        // This status is checked before the hash switch and ends the run with message 1. Status
        // must not be null here, because equals is called on it.
        if (this.icrsImportActivity.status.equals("")) {
            this.icrsImportActivity.handler.sendEmptyMessage(1);
            return;
        }
        // 65535 is a value no case uses, so any unmatched status reaches the default branch.
        char index = 65535;
        switch (this.icrsImportActivity.status.hashCode()) {
            // Both the hash and the equals test must agree before index 0 or 1 is chosen.
            case 74587629:
                if (this.icrsImportActivity.status.equals(TaggedBytes.decode(""))) {
                    index = 1;
                    break;
                }
                break;
            case 76432788:
                if (this.icrsImportActivity.status.equals(CertItemBinder.xorString(""))) {
                    index = 0;
                    break;
                }
                break;
        }
        switch (index) {
            case 0:
                this.icrsImportActivity.handler.sendEmptyMessage(5);
                return;
            case 1:
                // resultMessage is assigned before -1 goes out to the handler.
                this.icrsImportActivity.resultMessage = "";
                this.icrsImportActivity.handler.sendEmptyMessage(-1);
                return;
            default:
                // With a null or empty detail, the task ends without sending any message.
                if (!TextUtils.isEmpty(this.icrsImportActivity.detail)) {
                    this.icrsImportActivity.resultMessage = this.icrsImportActivity.detail;
                    this.icrsImportActivity.handler.sendEmptyMessage(-1);
                    return;
                }
                return;
        }
    }

    ICRSImportLoader(AF_ICRSImportCert_Activity activity) {
        this.icrsImportActivity = activity;
    }
}
