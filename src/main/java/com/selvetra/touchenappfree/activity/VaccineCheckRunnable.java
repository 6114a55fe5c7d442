/*
 * Background step that VaccineHandler starts on message 1. It initializes VaccineAuthenticator,
 * runs checkStatus, and sends any nonzero result back as message 2 with the code in arg1.
 */
package com.selvetra.touchenappfree.activity;

import android.os.Message;

import com.selvetra.touchenappfree.util.VaccineAuthenticator;
import com.selvetra.touchenappfree.util.VaccineException;
import com.dalleria.ksw.RSKSWException;

class VaccineCheckRunnable implements Runnable {
    final VaccineHandler handler;

    @Override
    public void run() {
        try {
            VaccineAuthenticator.getInstance(this.handler.vaccineActivity).initialize(this.handler.vaccineActivity);
        } catch (VaccineException | RSKSWException e) {
            this.handler.vaccineActivity.finish();
            return;
        }
        int result = this.handler.vaccineActivity.checkStatus();
        // A result of 0 sends no message 2, so this path does not reach the handler.
        if (result != 0) {
            Message resultMessage = new Message();
            resultMessage.what = 2;
            resultMessage.arg1 = result;
            this.handler.vaccineActivity.handler.sendMessage(resultMessage);
        }
    }

    VaccineCheckRunnable(VaccineHandler vaccineHandler) {
        this.handler = vaccineHandler;
    }
}
