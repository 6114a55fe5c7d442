/*
 * Runs a polling loop that waits for the export activity to flag a request, checks the typed
 * authentication code, hands the certificate and key data to the activity's ICRprotocol export and
 * reports the outcome. It works only through the activity's fields. It reads the three input
 * fields and the cert, and it writes resultCode, resultMessage and resultMsg. It then posts a
 * numbered message to the activity's handler so the UI thread can react. In the branches that set
 * resultMsg, it is written before the message is sent.
 */
package com.selvetra.touchenappfree.activity;

import android.text.TextUtils;

import com.selvetra.touchenappfree.StringTable;
import com.selvetra.touchenappfree.util.ResultKeys;

import java.util.Hashtable;

class ExportCertWorker implements Runnable {
    /**
     * The owning activity, which holds all the state this worker reads and writes.
     */
    final AF_ICRSExportCert_Activity activity;

    @Override
    public void run() {
        // Polls every 500 ms for an export request raised by the activity, until the activity interrupts it at destroy
        while (true) {
            // The activity sets the flag, and it is cleared at the end of this block, so each
            // raise is handled once.
            if (this.activity.exportRequested) {
                // The code is the three parts joined in order: numCert1, numCert2, then numPwd.
                String authCode = this.activity.numCert1.getText().toString() + this.activity.numCert2.getText().toString() + this.activity.numPwd.getText().toString();
                // Any empty part sends message -3 before the length is checked, so an empty field
                // never reaches the export call.
                if (this.activity.numCert1.getText().toString().equals("") || this.activity.numCert2.getText().toString().equals("") || this.activity.numPwd.getText().toString().equals("")) {
                    this.activity.resultMsg = new String(ResultKeys.decodeString(""));
                    this.activity.handler.sendMessage(this.activity.handler.obtainMessage(-3));
                } else if (authCode.length() != 12) {
                    // The joined code must be exactly 12 characters. For example, parts of 4, 4
                    // and 4 pass, while 4, 4 and 3 give 11 and land here with message -3.
                    this.activity.resultMsg = new String(StringTable.decodeString(""));
                    this.activity.handler.sendMessage(this.activity.handler.obtainMessage(-3));
                } else {
                    Hashtable<String, Object> result;
                    // When KM cert data is present, the five-argument export1 also receives the KM
                    // cert and key; otherwise it gets only the cert, the key and the code.
                    if (this.activity.cert.getKmCertData() != null) {
                        result = this.activity.ICRprotocol.export1(this.activity.cert.getCertData(), this.activity.cert.getKeyData(), this.activity.cert.getKmCertData(), this.activity.cert.getKmKeyData(), authCode);
                    } else {
                        result = this.activity.ICRprotocol.export1(this.activity.cert.getCertData(), this.activity.cert.getKeyData(), authCode);
                    }
                    // resultCode decides the branch below, while resultMessage is used only as
                    // fallback text in the default branch.
                    this.activity.resultCode = (String) result.get(ResultKeys.decodeString(""));
                    this.activity.resultMessage = (String) result.get(StringTable.decodeString(""));
                    String resultCode = this.activity.resultCode;
                    int resultIndex = -1;
                    // Matches the code by hash first and then confirms with equals to rule out
                    // collisions, giving an index from 0 to 3. Any other code keeps -1 and takes
                    // the default branch.
                    switch (resultCode.hashCode()) {
                        case 74587629:
                            if (resultCode.equals(ResultKeys.decodeString(""))) {
                                resultIndex = 3;
                                break;
                            }
                            break;
                        case 76432787:
                            if (resultCode.equals(StringTable.decodeString(""))) {
                                resultIndex = 2;
                                break;
                            }
                            break;
                        case 78697828:
                            if (resultCode.equals(ResultKeys.decodeString(""))) {
                                resultIndex = 0;
                                break;
                            }
                            break;
                        case 78697829:
                            if (resultCode.equals("")) {
                                resultIndex = 1;
                                break;
                            }
                            break;
                    }
                    // Indexes 0 and 1 both send message 0, index 2 sends -2, and index 3 and the
                    // default send -1.
                    switch (resultIndex) {
                        case 0:
                        case 1:
                            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(0));
                            break;
                        case 2:
                            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(-2));
                            break;
                        case 3:
                            this.activity.resultMsg = "";
                            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(-1));
                            break;
                        default:
                            // For an unrecognised code, the protocol's own message is shown if it
                            // has text; otherwise resultMsg is reset before -1 is sent.
                            if (!TextUtils.isEmpty(this.activity.resultMessage)) {
                                this.activity.resultMsg = this.activity.resultMessage;
                                this.activity.handler.sendMessage(this.activity.handler.obtainMessage(-1));
                                break;
                            }
                            this.activity.resultMsg = "";
                            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(-1));
                            break;
                    }
                }
                // Clearing the flag after the reply is posted lets the activity raise a new
                // request. While the export runs the flag stays set, so a second press in that
                // time does not start another export.
                this.activity.exportRequested = false;
            }
            try {
                // Interruption ends the loop: the worker returns instead of polling again.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Binds the worker to one activity instance, whose fields it polls.
     */
    ExportCertWorker(AF_ICRSExportCert_Activity aF_ICRSExportCert_Activity) {
        this.activity = aF_ICRSExportCert_Activity;
    }
}
