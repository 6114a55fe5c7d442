/*
 * Turns a scan request or result into either a notification or an activity start. On API above 28,
 * for a package that StoragePaths does not report as privileged, it posts a high-priority
 * notification with a full-screen intent. Otherwise it starts BackgroundScan directly. When the
 * incoming intent carries a result code, that code is first broadcast to this package's receivers
 * and then selects the notification title. Both broadcast helpers address each matching receiver
 * in the calling package explicitly. When none match, they fall back to a package-prefixed action.
 * Each notification kind uses one fixed id, so a new post replaces the previous one.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScan;
import com.WellaVik.mVaccine.b2b2c.activity.ResultLogActivity;
import com.WellaVik.mVaccine.b2b2c.service.DetectionResultSendService;
import com.solrelia.smartmedic.VLog;

import java.util.List;

public final class ScanNotifier {
	private static final String TAG = "";
    /**
     * Looks up a resource id by type and name in the app's own package; getIdentifier returns 0
     * when nothing matches, and getString on 0 throws Resources.NotFoundException.
     */
    private static int resourceId(Context context, String type, String item) {
        return context.getResources().getIdentifier(item, type, context.getPackageName());
    }

    private static void showScanNotification(Context context, String title, String text, Intent contentIntent) {
        // Together with the caller's check, this means the scan notification is only posted on API
        // 29 and later; lower versions return without posting.
        if (Build.VERSION.SDK_INT <= 28)
            return;

        StringDecoder.decode("");
        StringDecryptor.decode((Object) "");

        NotificationManager nm = (NotificationManager) context.getSystemService(StringDecoder.decode(""));
        // Cancelling the fixed id first removes any earlier scan notification; the new one is then
        // posted under the same id.
        nm.cancel(481747582);

        String description = context.getString(resourceId(context, StringDecryptor.decode((Object) ""), StringDecoder.decode("")));

        // Channels exist only from Android O; creating a channel whose id already exists updates
        // its name and description but keeps the user's importance setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel nc = new NotificationChannel(StringDecryptor.decode((Object) ""), StringDecoder.decode(""), importance);
            nc.setDescription(description);
            nc.enableLights(true);
            nc.setLightColor(Color.RED);
            nc.enableVibration(false);
            // Sound and vibration are off on the channel, so high importance yields a heads-up
            // display without noise.
            nc.setSound(null, null);
            nc.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            nm.createNotificationChannel(nc);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means a later call for an equal intent replaces
        // the extras of the existing PendingIntent instead of making a second one.
        PendingIntent pc = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String iconName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? StringDecryptor.decode((Object) "") : StringDecoder.decode("");

        // This Builder constructor needs API 26; it is reached only above API 28.
        Notification.Builder builder = new Notification.Builder(context, StringDecryptor.decode((Object) ""));
        builder.setSmallIcon(resourceId(context, StringDecoder.decode(""), iconName));

        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setCategory(StringDecryptor.decode((Object) ""));
        builder.setAutoCancel(true);
        builder.setVibrate(new long[]{0L});
        builder.setContentIntent(pc);
        // The full-screen intent and the tap action share one PendingIntent, so both launch the
        // incoming intent.
        builder.setFullScreenIntent(pc, true);

        Notification notification = builder.build();

        nm.notify(481747582, notification);
    }

    public static void handleIntent(Context context, Intent intent) {
        boolean isPrivileged = StoragePaths.isPrivileged(context, context.getPackageName());
        VLog.log(TAG, StringDecoder.decode("") + isPrivileged);

        // Notifications are used only above API 28 for non-privileged packages; every other case
        // starts the scan activity directly.
        if (Build.VERSION.SDK_INT > 28 && !isPrivileged) {

            if (intent == null) {
                VLog.log(TAG, StringDecryptor.decode((Object) ""));
                showResultNotification(context, null, StringDecoder.decode(""));
            } else {
                // A value of -1 marks a missing result code; the intent's message extra, if any,
                // then becomes the notification text.
                int result = intent.getIntExtra(StringDecryptor.decode((Object) ""), -1);
                if (result == -1) {
                    if (intent.hasExtra(StringDecoder.decode(""))) {
                        VLog.log(TAG, StringDecryptor.decode((Object) ""));
                        showResultNotification(context, intent, intent.getStringExtra(StringDecoder.decode("")));
                    } else {
                        VLog.log(TAG, StringDecryptor.decode((Object) ""));
                        showResultNotification(context, intent, "");
                    }

                } else {
                    VLog.log(TAG, StringDecoder.decode(""));

                    result = intent.getIntExtra(StringDecryptor.decode((Object) ""), -1);
                    String value = intent.getStringExtra(StringDecoder.decode(""));

                    // The status broadcast goes out for every result code, including codes the
                    // switch below does not handle.
                    sendStatusBroadcast(context, result);

                    // Codes 1200, 1210, 1220 and 1240 share one title resource, and 1250 uses
                    // another; any other code posts no notification after the broadcast.
                    switch (result) {
                        case 1200:
                        case 1210:
                        case 1220:
                        case 1240: {
                            int id = resourceId(context, StringDecryptor.decode((Object) ""), StringDecoder.decode(""));
                            String title = context.getString(id);
                            showScanNotification(context, title, value, intent);
                            break;
                        }

                        case 1250: {
                            int id = resourceId(context, StringDecryptor.decode((Object) ""), StringDecoder.decode(""));
                            String title = context.getString(id);
                            showScanNotification(context, title, value, intent);
                            break;
                        }
                    }

                }
            }

        } else {
            VLog.log(TAG, StringDecryptor.decode((Object) ""));
            startScanActivity(context, intent);
        }
    }

    private static void showResultNotification(Context context, Intent intent, String value) {
        if (Build.VERSION.SDK_INT <= 28)
            return;

        StringDecryptor.decode((Object) "");
        StringDecoder.decode("");

        NotificationManager nm = (NotificationManager) context.getSystemService(StringDecryptor.decode((Object) ""));
        // The result notification uses its own fixed id, so it replaces earlier result
        // notifications but not the scan notification.
        nm.cancel(123456);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel nc = new NotificationChannel(StringDecoder.decode(""), StringDecryptor.decode((Object) ""), NotificationManager.IMPORTANCE_HIGH);
            nc.setDescription(context.getString(resourceId(context, StringDecoder.decode(""), StringDecryptor.decode((Object) ""))));
            nc.enableLights(true);
            nc.setLightColor(Color.RED);
            nc.enableVibration(false);
            nc.setSound(null, null);
            nc.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            nm.createNotificationChannel(nc);
        }

        boolean notiPermission = NotificationHelper.isNotificationAllowed(context);
        // notiData is true when there is no intent or the boolean extra is absent; it and the
        // permission state are forwarded to ResultLogActivity.
        boolean notiData = intent == null || intent.getBooleanExtra(StringDecoder.decode(""), true);

        Intent resultIntent = new Intent(context, ResultLogActivity.class);
        resultIntent.putExtra(StringDecryptor.decode((Object) ""), value);
        resultIntent.putExtra(StringDecoder.decode(""), false);
        resultIntent.putExtra(StringDecryptor.decode((Object) ""), false);
        resultIntent.putExtra(StringDecoder.decode(""), false);
        resultIntent.putExtra(StringDecryptor.decode((Object) ""), notiPermission);
        resultIntent.putExtra(StringDecoder.decode(""), notiData);
        resultIntent.putExtra(StringDecryptor.decode((Object) ""), StringDecoder.decode(""));

        PendingIntent pcResult = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Dismissing the notification fires this PendingIntent, which starts
        // DetectionResultSendService.
        Intent deleteIntent = new Intent(context, DetectionResultSendService.class);
        PendingIntent pcDelete = PendingIntent.getService(context, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE);

        String iconName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? StringDecryptor.decode((Object) "") : StringDecoder.decode("");

        Notification.Builder builder = new Notification.Builder(context, StringDecryptor.decode((Object) ""));
        builder.setSmallIcon(resourceId(context, StringDecoder.decode(""), iconName));

        builder.setContentTitle(context.getString(resourceId(context, StringDecryptor.decode((Object) ""), StringDecoder.decode(""))));
        builder.setContentText(context.getString(resourceId(context, StringDecryptor.decode((Object) ""), StringDecoder.decode(""))));
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setCategory(StringDecryptor.decode((Object) ""));
        builder.setAutoCancel(true);
        builder.setDeleteIntent(pcDelete);
        builder.setVibrate(new long[]{0L});
        builder.setFullScreenIntent(pcResult, true);

        Notification notification = builder.build();

        nm.notify(123456, notification);
    }

    /**
     * Queries receivers for the status action and sends each one in this package its own copy with
     * an explicit component. For example, two matching receivers get two broadcasts, and receivers
     * in other packages are skipped. If none match, the action is replaced with the package name
     * plus a suffix and sent once as an implicit broadcast.
     */
    public static void sendStatusBroadcast(Context context, int status) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(StringDecryptor.decode((Object) ""), status);

        boolean foundReceiver = false;
        List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        int count = infos.size();
        for (int i = 0; i < count; i++) {
            // The package comparison ignores case.
            if (context.getPackageName().equalsIgnoreCase(infos.get(i).activityInfo.applicationInfo.packageName)) {
                VLog.log(TAG, StringDecoder.decode("") + context.getPackageName() + StringDecryptor.decode((Object) "") + intent.getAction());
                VLog.log(TAG, StringDecoder.decode("") + infos.get(i).activityInfo.applicationInfo.packageName + StringDecryptor.decode((Object) "") + infos.get(i).activityInfo.name);

                Intent newIntent = new Intent(intent);
                // Setting the component makes the copy explicit, which manifest-declared receivers
                // need from Android 8 on.
                newIntent.setComponent(new ComponentName(infos.get(i).activityInfo.applicationInfo.packageName, infos.get(i).activityInfo.name));
                context.sendBroadcast(newIntent);
                foundReceiver = true;
            }
        }

        if (!foundReceiver) {
            // no receiver in this package: fall back to the package-scoped action
            intent.setAction(context.getPackageName() + StringDecoder.decode(""));
            context.sendBroadcast(intent);
            VLog.log(TAG, StringDecryptor.decode((Object) "") + intent.getAction());
        }
    }

    /**
     * Follows the same receiver lookup and fallback as sendStatusBroadcast, but with the result
     * extra.
     */
    public static void sendResultBroadcast(Context context, int result) {
        Intent intent = new Intent();
        String interPackageAction = StringDecoder.decode("");
        intent.setAction(interPackageAction);
        intent.putExtra(StringDecryptor.decode((Object) ""), result);

        boolean foundReceiver = false;

        List<ResolveInfo> infos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        int count = infos.size();
        for (int i = 0; i < count; i++) {
            if (context.getPackageName().equalsIgnoreCase(infos.get(i).activityInfo.applicationInfo.packageName)) {
                VLog.log(TAG, StringDecoder.decode("") + context.getPackageName() + StringDecryptor.decode((Object) "") + interPackageAction);
                VLog.log(TAG, StringDecoder.decode("") + infos.get(i).activityInfo.applicationInfo.packageName + StringDecryptor.decode((Object) "") + infos.get(i).activityInfo.name);

                Intent newIntent = new Intent(intent);
                newIntent.setComponent(new ComponentName(infos.get(i).activityInfo.applicationInfo.packageName, infos.get(i).activityInfo.name));
                context.sendBroadcast(newIntent);
                foundReceiver = true;
            }
        }

        if (!foundReceiver) {
            // The fallback builds a fresh intent carrying only the package-prefixed action and the
            // result extra.
            intent = new Intent();
            interPackageAction = context.getPackageName() + StringDecoder.decode("");
            intent.setAction(interPackageAction);
            intent.putExtra(StringDecryptor.decode((Object) ""), result);

            VLog.log(TAG, StringDecoder.decode("") + interPackageAction);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Handles three cases. A null intent starts BackgroundScan with default extras. A non-Activity
     * context, or an extra equal to the decoded value, starts BackgroundScan with the incoming
     * extras copied over. Any other case forwards the original intent through
     * startActivityForResult with request code 777.
     */
    public static void startScanActivity(Context context, Intent intent) {
        if (intent == null) {
            Intent newIntent = new Intent(context, BackgroundScan.class);
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtra(StringDecoder.decode(""), StringDecryptor.decode((Object) ""));
            newIntent.putExtra(StringDecoder.decode(""), false);
            context.startActivity(newIntent);
        } else if (!(context instanceof Activity) || intent.hasExtra(StringDecryptor.decode((Object) "")) && StringDecoder.decode("").equals(intent.getStringExtra(StringDecryptor.decode((Object) "")))) {
            Intent newIntent = new Intent(context, BackgroundScan.class);
            newIntent.putExtras(intent.getExtras());
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This is put after the copied extras, so false overrides any copied value under the
            // same key.
            newIntent.putExtra(StringDecoder.decode(""), false);
            context.startActivity(newIntent);
        } else {
            ((Activity) context).startActivityForResult(intent, 777);
        }
    }
}
