/*
 * Service whose teardown clears two notifications, ids 12345 and 123456. It clears them both when
 * it is destroyed and when the user removes the app's task from recents. It offers no binding and
 * otherwise only logs.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;
import com.selvetra.touchenappfree.modes.ModeTextProvider;
import com.solrelia.smartmedic.VLog;

public final class RemoveNotificationService extends Service {
    private static String tag = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        VLog.log(tag, ModeTextProvider.getText(""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(RootCheckThread.textOf((Object) ""));
        nm.cancel(12345);
        nm.cancel(123456);

        VLog.log(tag, ModeTextProvider.getText(""));
        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        // onTaskRemoved runs when the task is swiped away, so the same notifications are cleared
        // here and the service stops itself.
        super.onTaskRemoved(intent);

        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(RootCheckThread.textOf((Object) ""));
        nm.cancel(12345);
        nm.cancel(123456);

        Log.d(tag, ModeTextProvider.getText(""));
        stopSelf();
    }
}
