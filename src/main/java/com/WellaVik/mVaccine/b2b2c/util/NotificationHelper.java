/*
 * Makes sure the module's channel exists before any notification is built. It produces the
 * on-install service's foreground notification and general notifications with a tap action. It
 * also tells whether the app may post at all. Each builder takes its channel id from channel(), so
 * channel creation happens as a side effect of building.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.WellaVik.mVaccine.b2b2c.service.OnInstallService;

/** Builds the module's notifications on its one channel. */
public final class NotificationHelper {

    /**
     * Returns the channel id, creating the channel first where the platform has channels. The same
     * id serves as the channel's visible name.
     */
    private static String channel(Context context) {
        String id = "mvaccine";
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            // Creating a channel that already exists does not undo settings the user has changed
            // for it. Low importance posts without sound.
            nm.createNotificationChannel(new NotificationChannel(id, id,
                    NotificationManager.IMPORTANCE_LOW));
        }
        return id;
    }

    /** The foreground notification of the on-install scan. */
    public static Notification createNotification(OnInstallService service) {
        // The app's own icon serves as the small icon.
        return new Notification.Builder(service, channel(service))
                .setSmallIcon(service.getApplicationInfo().icon)
                .setContentTitle(StringDecoder.decode(""))
                .build();
    }

    public static boolean isNotificationAllowed(Context context) {
        // From API 33, posting needs the runtime POST_NOTIFICATIONS grant, so without it the
        // answer is false whatever the app switch says.
        if (Build.VERSION.SDK_INT >= 33
                && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Below API 33, or once the permission is granted, the user's notification switch for the
        // app decides.
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    public static Notification buildNotification(Context context, PendingIntent contentIntent, String title,
            String ticker, String text, int icon, boolean vibrate, boolean ongoing) {
        // An ongoing notification is never auto-cancelled; any other one goes away when tapped, as
        // its content intent fires.
        Notification.Builder builder = new Notification.Builder(context, channel(context))
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing);
        // Only the default vibration is requested here; no other defaults are set.
        if (vibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        return builder.build();
    }
}
