package com.WellaVik.mVaccine.b2b2c.activity;

import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoder;

final class ScanThread extends Thread {
    public final ScanActivity activity;

    public ScanThread(final ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ScanActivity.getWorker(this.activity) != null) {
            ScanActivity.getWorker(this.activity).doWork();
            if (Global.debug) {
                Log.d(ScanActivity.getLogTag(), StringDecoder.decode(""));
            }
        }
    }
}
