/*
 * Background task that calls the protocol's import2, stores the returned status and detail on the
 * import activity, and acts on the status. Two statuses save the returned key and certificate
 * bytes through CertificateManager, and one of them also saves two extra byte arrays. Two other
 * statuses report an error, and an unknown status reports the returned detail if there is one.
 * Results go back to the activity's handler as message 0 or -1, and resultMessage is set before
 * any -1 is sent.
 */
package com.selvetra.touchenappfree.activity;

import android.text.TextUtils;

import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.CertificateManager;
import com.selvetra.touchenappfree.util.TextChecker;

import java.io.IOException;
import java.util.Hashtable;

class ICRSImportCertLoader implements Runnable {
    final AF_ICRSImportCert_Activity certActivity;

    @Override
    public void run() {
        // import2 runs on this thread. Values from the table are cast to String or byte[] as
        // shown, and resultType must not be null because its hashCode is taken below.
        Hashtable<String, Object> importServiceCheck = this.certActivity.protocol.import2();
        this.certActivity.resultType = (String) importServiceCheck.get(AFSite.decode(""));
        this.certActivity.resultDetail = (String) importServiceCheck.get(TextChecker.xorDecodeReverse(""));
        // 65535 matches no case in the second switch, so a status that fits none of the checks
        // falls to the default branch.
        char index = 65535;
        String str = this.certActivity.resultType;
        // Map the returned status to a branch
        switch (str.hashCode()) {
            // Each case checks the hash first and then tests equality, so a different string with
            // the same hash still ends in the default branch.
            case 74587629:
                if (str.equals(AFSite.decode(""))) {
                    index = 3;
                    break;
                }
                break;
            case 76432785:
                if (str.equals("")) {
                    index = 2;
                    break;
                }
                break;
            case 78697827:
                if (str.equals("")) {
                    index = 0;
                    break;
                }
                break;
            case 78697829:
                if (str.equals("")) {
                    index = 1;
                    break;
                }
                break;
        }
        switch (index) {
            // For index 0 only the key and certificate bytes are saved, and the two other slots
            // are passed as null.
            case 0:
                this.certActivity.keyBytes = (byte[]) importServiceCheck.get(TextChecker.xorDecodeReverse(""));
                this.certActivity.certBytes = (byte[]) importServiceCheck.get(AFSite.decode(""));
                try {
                    CertificateManager.saveCertificate(this.certActivity.keyBytes, this.certActivity.certBytes, null, null);
                    // Message 0 is sent only after the save returns without an exception.
                    this.certActivity.handler.sendEmptyMessage(0);
                    return;
                } catch (IOException e) {
                    this.certActivity.resultMessage = "";
                    this.certActivity.handler.sendEmptyMessage(-1);
                    return;
                }
            // Index 1 also reads extraBytes and signBytes and saves all four arrays in one call.
            case 1:
                this.certActivity.keyBytes = (byte[]) importServiceCheck.get(TextChecker.xorDecodeReverse(""));
                this.certActivity.certBytes = (byte[]) importServiceCheck.get(AFSite.decode(""));
                this.certActivity.extraBytes = (byte[]) importServiceCheck.get(TextChecker.xorDecodeReverse(""));
                this.certActivity.signBytes = (byte[]) importServiceCheck.get(AFSite.decode(""));
                try {
                    CertificateManager.saveCertificate(this.certActivity.keyBytes, this.certActivity.certBytes, this.certActivity.extraBytes, this.certActivity.signBytes);
                    this.certActivity.handler.sendEmptyMessage(0);
                    return;
                } catch (IOException e2) {
                    this.certActivity.resultMessage = "";
                    this.certActivity.handler.sendEmptyMessage(-1);
                    return;
                }
            // Indices 2 and 3 save nothing and both report -1.
            case 2:
            case 3:
                this.certActivity.resultMessage = "";
                this.certActivity.handler.sendEmptyMessage(-1);
                return;
            default:
                // Unknown status: report the server's message if there is one
                if (!TextUtils.isEmpty(this.certActivity.resultDetail)) {
                    this.certActivity.resultMessage = this.certActivity.resultDetail;
                    this.certActivity.handler.sendEmptyMessage(-1);
                }
        }
    }

    ICRSImportCertLoader(AF_ICRSImportCert_Activity activity) {
        this.certActivity = activity;
    }
}
