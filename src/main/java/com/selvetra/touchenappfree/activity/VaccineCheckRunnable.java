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
            VaccineAuthenticator.getInstance(this.handler.vaccineActivity.context).initialize(this.handler.vaccineActivity.context);
        } catch (VaccineException | RSKSWException e) {
            this.handler.vaccineActivity.finish();
            return;
        }
        int result = this.handler.vaccineActivity.checkResult();
        if (result != 0) {
            Message resultMessage = new Message();
            resultMessage.what = 2;
            resultMessage.arg1 = result;
            this.handler.vaccineActivity.resultHandler.sendMessage(resultMessage);
        }
    }

    VaccineCheckRunnable(VaccineHandler vaccineHandler) {
        this.handler = vaccineHandler;
    }
}
