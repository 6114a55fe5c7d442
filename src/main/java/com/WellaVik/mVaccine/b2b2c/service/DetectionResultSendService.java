package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.util.ScanNotifier;

/** Started when the result notification is dismissed: reports the status to the app, then stops. */
public final class DetectionResultSendService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ScanNotifier.sendResultBroadcast(this, 1100);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
