package com.WellaVik.mVaccine.b2b2c.activity;

final class BackgroundScanThread extends Thread {
    public final BackgroundScanActivity activity;

    public BackgroundScanThread(final BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (BackgroundScanActivity.getWorker(this.activity) != null) {
            BackgroundScanActivity.getWorker(this.activity).run();
        }
    }
}
