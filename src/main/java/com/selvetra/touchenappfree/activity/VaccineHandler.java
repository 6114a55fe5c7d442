/*
 * Runs the check screen. Message 1 starts VaccineCheckRunnable on a new thread, and message 2
 * carries that runnable's nonzero result in arg1. The code is compared with the activity's
 * resultNone, resultInvalid and resultError to pick a short toast, and then the activity finishes.
 */
package com.selvetra.touchenappfree.activity;

import android.os.Message;
import android.widget.Toast;

import com.selvetra.touchenappfree.AppStrings;
import com.selvetra.touchenappfree.util.CrashReporter;
import com.selvetra.touchenappfree.util.UiHandler;

class VaccineHandler extends UiHandler {
    final AF_VaccineActivity vaccineActivity;

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            // The check runs on a separate thread and reports back through the activity's handler
            // as message 2.
            new Thread(new VaccineCheckRunnable(this)).start();
        } else if (message.what == 2) {
            // A code that matches none of the three fields shows no toast, but the activity still
            // finishes.
            if (message.arg1 == this.vaccineActivity.resultNone) {
                Toast.makeText(this.vaccineActivity.getApplicationContext(), AppStrings.decode(""), Toast.LENGTH_SHORT).show();
            } else if (message.arg1 == this.vaccineActivity.resultInvalid) {
                Toast.makeText(this.vaccineActivity.getApplicationContext(), CrashReporter.xorDecode(""), Toast.LENGTH_SHORT).show();
            } else if (message.arg1 == this.vaccineActivity.resultError) {
                Toast.makeText(this.vaccineActivity.getApplicationContext(), AppStrings.decode(""), Toast.LENGTH_SHORT).show();
            }
            this.vaccineActivity.finish();
        }
    }

    VaccineHandler(AF_VaccineActivity activity) {
        this.vaccineActivity = activity;
    }
}
