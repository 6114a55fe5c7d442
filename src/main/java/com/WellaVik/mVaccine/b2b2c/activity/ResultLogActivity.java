/*
 * Shows the stored list of flagged installed packages, lets the user uninstall them, and reports
 * the outcome to the caller. onCreate and onResume reload the list from the shared DBManager, fill
 * each entry with package details through loadBaseInfo, and bind the list to a ResultLogAdapter.
 * cureApp starts one uninstall screen per selected entry, using the list index as the request
 * code. onActivityResult then checks which packages are gone, deletes them from the database and
 * the list, and refreshes the view. Outcomes leave through setResultCode and sendBroadcastResult,
 * and the start and result notifications are swapped under two fixed ids.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.VersionInfo;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.b2b2c.util.ScanNotifier;
import com.runtime.string.codec.StringDecryptor;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public final class ResultLogActivity extends Activity {
    public final static int requestCodeResult = 777;
    public final static String ACTION_RESULT = "";
    /**
     * Created by showIsCureDialog and dismissed on back press and in onDestroy, so the dialog does
     * not outlive the window.
     */
    AlertDialog confirmDialog;
    /**
     * Read from the intent with a default of true. When true, leaving the screen finishes it at
     * once with a result code. When false, leaving asks through the confirm dialog, and each
     * removal reloads the entries and reposts the result notification.
     */
    boolean finishWhenDone;
    String callerSource;
    NotificationManager notificationManager;
    ArrayList appList;
    /**
     * Indexes into appList, stored as strings in descending order by cureApp, so removing them one
     * after another never shifts an index that is still waiting to be handled.
     */
    ArrayList pendingIndexes;
    private boolean showNotification, showDialogFlag, checkOnly, showBackground, fromHome, startedFromScan, notifyOnStart, allowCure, forceNotify, ongoingFlag;
    private boolean autoClose = false, scanAfterCure = false, scanFlag = false;
    private boolean vibrateFlag = false, delayedStart = false;
    boolean autoScan = false;
    boolean finishAfterCure;
    private ListView appListView;
    private Button cureButton, exitButton;
    String launcherName = "";
    /**
     * The start and result notifications use separate ids so each one can be cancelled without
     * touching the other.
     */
    private static final int START_NOTIFICATION_ID = 12345;
    private static final int RESULT_NOTIFICATION_ID = 123456;

    /**
     * runStartNotification sends message 20 to this handler after a delay when delayedStart is
     * set.
     */
    Handler handler = new ResultLogHandler(this);
    /**
     * Set to -1 when no request is pending. Otherwise it holds the request code whose result
     * triggers the removal pass in onActivityResult.
     */
    int pendingCureIndex = -1;
    static String TAG = "";
    /**
     * Static, so one manager is shared by every instance in the process. It is created only when
     * still null.
     */
    private static DBManager dbManager;

    @Override
    protected void onResume() {
        if (Global.debug) {
            Log.d(TAG, VersionInfo.decode("") + appList);
        }
        // The list is rebuilt from the database on every resume, so entries removed while the
        // screen was hidden disappear. Unlike onCreate, entries that loadBaseInfo cannot read are
        // kept here.
        appList = dbManager
                .renewalVList(getApplicationContext().getPackageManager(),
                        dbManager.getVList());
        if (Global.debug) {
            Log.d(TAG, StringDecryptor.decrypt("") + appList.size());
        }
        // With nothing left to show, notifications are settled and result code 1000 is reported,
        // but the screen stays open.
        if (appList.size() < 1) {
            updateNotifications();
            setResultCode(1000);
        }

        if (appList != null) {
            for (int i = 0; i < appList.size(); i++) {
                // Icons are loaded only for lists of at most 100 entries. A list of 101 entries
                // passes false for every row and gets no icons.
                if (appList.size() > 100)
                    this.loadBaseInfo((Map)appList.get(i), false);
                else
                    this.loadBaseInfo((Map)appList.get(i), true);
            }
            ResultLogAdapter logAdapter = new ResultLogAdapter(this, this,
                    getResourceId(VersionInfo.decode(""), StringDecryptor.decrypt("")), appList);
            appListView.setAdapter(logAdapter);
        }
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        if (Global.useBroadcast) {
            sendBroadcastResult(VersionInfo.decode(""));
        }
        // The dialog is dismissed before finishing or before a new one is built, so two dialogs
        // never stack.
        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
        }
        // Result 1230 marks an exit with finishAfterCure set, and 1100 marks a plain exit. Both go
        // through setResultCode, so they may be broadcast instead of set on the activity.
        if (this.finishWhenDone) {
            if (finishAfterCure) {
                setResultCode(1230);
            } else {
                setResultCode(1100);
            }
            super.finish();
        } else
            this.showIsCureDialog();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId(StringDecryptor.decrypt(""), VersionInfo.decode("")));
        // Passing 0 for both animations opens the screen without a transition. onPause does the
        // same when leaving.
        overridePendingTransition(0, 0);
        if (dbManager == null) {
            dbManager = DBManager.getInstance(getApplicationContext(), StringDecryptor.decrypt(""),
                    null, 2);
        }
        // Options come from the launching intent, each with its own default. showNotification,
        // showDialogFlag, checkOnly, showBackground, allowCure and finishWhenDone default to true,
        // and all other flags default to false. runStartNotification forwards most of them
        // unchanged.
        Intent intent = getIntent();
        callerSource = intent.getStringExtra(VersionInfo.decode(""));
        showNotification = intent.getBooleanExtra(StringDecryptor.decrypt(""), true);
        showDialogFlag = intent.getBooleanExtra(VersionInfo.decode(""), true);
        checkOnly = intent.getBooleanExtra(StringDecryptor.decrypt(""), true);
        showBackground = intent.getBooleanExtra(VersionInfo.decode(""), true);
        fromHome = intent.getBooleanExtra(StringDecryptor.decrypt(""), false);
        startedFromScan = intent.getBooleanExtra(VersionInfo.decode(""), false);
        notifyOnStart = intent.getBooleanExtra(StringDecryptor.decrypt(""), false);
        allowCure = intent.getBooleanExtra(VersionInfo.decode(""), true);
        forceNotify = intent.getBooleanExtra(StringDecryptor.decrypt(""), false);
        ongoingFlag = intent.getBooleanExtra(VersionInfo.decode(""), false);
        autoClose = intent.getBooleanExtra(StringDecryptor.decrypt(""), false);
        scanAfterCure = intent.getBooleanExtra(VersionInfo.decode(""), false);
        scanFlag = intent.getBooleanExtra(StringDecryptor.decrypt(""), false);
        finishAfterCure = intent.getBooleanExtra(VersionInfo.decode(""), false);
        finishWhenDone = intent.getBooleanExtra(StringDecryptor.decrypt(""), true);
        vibrateFlag = intent.getBooleanExtra(VersionInfo.decode(""), false);
        delayedStart = intent.getBooleanExtra(StringDecryptor.decrypt(""), false);
        autoScan = intent.getBooleanExtra(VersionInfo.decode(""), false);
        launcherName = intent.getStringExtra(StringDecryptor.decrypt(""));
        appList = dbManager
                .renewalVList(getApplicationContext().getPackageManager(),
                        dbManager.getVList());
        if (Global.debug) {
            Log.d(TAG, VersionInfo.decode("") + appList.size());
        }
        // Same empty-list handling as onResume: notifications are settled and 1000 is reported
        // before the views are wired.
        if (appList.size() < 1) {
            updateNotifications();
            setResultCode(1000);
        }
        appListView = ((ListView)findViewById(android.R.id.list));
        // The count is taken before unreadable entries are dropped below, so the text shows the
        // size of the database list and not the number of rows shown.
        int virusCount = appList.size();
        cureButton = ((Button)findViewById(getResourceId(StringDecryptor.decrypt(""), VersionInfo.decode(""))));
        cureButton.setOnClickListener(new ResultLogCureListener(this));
        exitButton = ((Button)findViewById(getResourceId(StringDecryptor.decrypt(""), VersionInfo.decode(""))));
        exitButton.setOnClickListener(new ResultLogButtonClickListener(this));
        if (appList != null) {
            // Entries whose package can no longer be loaded are dropped from the list
            for (int i = 0; i < appList.size(); i++) {
                boolean loadFlag = false;
                if (appList.size() > 100) {
                    loadFlag = this.loadBaseInfo((Map)appList.get(i), false);
                    if(!loadFlag){
                        // Stepping i back after a removal revisits the slot the next element moved
                        // into. For example, removing index 2 moves index 3 down to 2, and i--
                        // followed by i++ checks index 2 again.
                        appList.remove(i--);
                    }
                } else {
                    loadFlag = this.loadBaseInfo((Map)appList.get(i), true);
                    if(!loadFlag){
                        appList.remove(i--);
                    }
                }
            }
            if (Global.debug) {
                Log.d(TAG, StringDecryptor.decrypt("") + appList.size());
            }
            ResultLogAdapter logAdapter = new ResultLogAdapter(this, this,
                    getResourceId(VersionInfo.decode(""), StringDecryptor.decrypt("")), appList);
            // An exception from the adapter is printed and swallowed, so the screen still opens
            // with the count text filled in.
            try {
                appListView.setAdapter(logAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TextView countText = ((TextView)findViewById(getResourceId(
                VersionInfo.decode(""), StringDecryptor.decrypt(""))));
        // findViewById returns null when the layout has no such view, so the text is set only when
        // the view exists.
        if (countText != null) {
            countText.setText(VersionInfo.decode("") + virusCount + getString(getResourceId(StringDecryptor.decrypt(""), VersionInfo.decode(""))));
        }
    }

    /**
     * Removes one key from the map in place and returns the same map. Callers run it over every
     * entry before reloading details or posting the result notification.
     */
    Map loadBaseInfo_noti(Map vatmap) {
        String packageName = (String)vatmap.get(StringDecryptor.decrypt(""));
        try {
            vatmap.remove(VersionInfo.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vatmap;
    }

    /**
     * Starts an uninstall request for every flagged entry of the list.
     */
    void cureApp() {
        if (Global.debug) {
            Log.d(TAG, StringDecryptor.decrypt(""));
        }
        // Reset first, so an index left over from an earlier round cannot match a new result.
        pendingCureIndex = -1;
        for (int i = appList.size() - 1; i >= 0; i--) {
            Map vapMap = (Map)appList.get(i);
            if (((String)vapMap.get(VersionInfo.decode(""))).equals("")) {
                pendingCureIndex = i;
                break; // the first request started: its dialog, under the others, is answered last
            }
        }
        pendingIndexes = new ArrayList();
        // Walking from the end records the indexes in descending order, which the removal loop in
        // onActivityResult relies on. The request code of each uninstall screen is the entry's
        // list index, so results can be matched back to rows.
        for (int i = appList.size() - 1; i >= 0; i--) {
            Map vapMap = (Map)appList.get(i);
            String flag = (String)vapMap.get(StringDecryptor.decrypt(""));
            if (flag.equals("")) {
                String packageName = (String)vapMap.get(VersionInfo.decode(""));
                if (Global.debug) {
                    Log.d("", StringDecryptor.decrypt("") + packageName);
                }
                pendingIndexes.add(String.valueOf(i));
                Intent vi = new Intent(VersionInfo.decode(""));
                // The package name is appended to a fixed prefix to form the data URI of the
                // uninstall intent.
                vi.setData(Uri.parse(StringDecryptor.decrypt("") + packageName));
                this.startActivityForResult(vi, i);
            }
        }
    }

    public void showIsCureDialog() {
        // Not cancelable, so the user must pick one of the two buttons, each handled by its own
        // listener class.
        confirmDialog = new AlertDialog.Builder(this).setTitle("")
                .setMessage(getString(getResourceId(VersionInfo.decode(""), StringDecryptor.decrypt(""))))
                .setCancelable(false)
                .setPositiveButton(getString(getResourceId(VersionInfo.decode(""), StringDecryptor.decrypt(""))),
                        new ResultLogDialogClickListener(this))
                .setNegativeButton(getString(getResourceId(VersionInfo.decode(""), StringDecryptor.decrypt(""))),
                        new ResultLogDialogListener(this)).create();
        // The dialog is shown only while the activity is not finishing, since a finishing activity
        // cannot host a new window.
        if (isFinishing() == false) {
            if (confirmDialog != null) {
                confirmDialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Global.debug) {
            Log.d(TAG, VersionInfo.decode(""));
        }
        // Only the result for pendingCureIndex starts the check. Results for the other requests
        // are ignored, and this one pass re-checks every pending package at once.
        if (pendingCureIndex > -1 && pendingCureIndex == requestCode) {
            if (Global.debug) {
                Log.d(TAG, StringDecryptor.decrypt("") + pendingCureIndex);
                Log.d(TAG, VersionInfo.decode("") + requestCode);
            }
            PackageManager pm = getPackageManager();
            PackageInfo pi = null;
            // The uninstall screen's result code is not used. Each package is looked up again, and
            // its presence decides the outcome.
            for (int j = 0; j < pendingIndexes.size(); j++) {
                int i = Integer.parseInt((String)pendingIndexes.get(j));
                if (Global.debug) {
                    Log.d(TAG, StringDecryptor.decrypt("") + i);
                }
                Map vapMap = (Map)appList.get(i);
                String packageName = (String)vapMap.get(VersionInfo.decode(""));
                if (Global.debug) {
                    Log.d(TAG, StringDecryptor.decrypt("") + packageName);
                }
                try {
                    // Still installed: the package lookup succeeds
                    pi = pm.getPackageInfo(packageName, 0);
                    if (pi == null) {
                        // A null result is sent down the same path as a missing package.
                        throw new Exception();
                    }
                    if (Global.useBroadcast) {
                        sendBroadcastResult(VersionInfo.decode(""));
                    }
                } catch (Exception e) {
                    // The package is gone, so drop it from the database and the list
                    String strPath = (String)vapMap.get(StringDecryptor.decrypt(""));
                    // The row is removed from the database by its stored path and from the list by
                    // index. Because the indexes arrive in descending order, for example 4, 2, 0,
                    // removing 4 leaves 2 and 0 pointing at the right rows.
                    dbManager.deleteVList(strPath);
                    appList.remove(i);
                    if (!finishWhenDone) {
                        for (int ii = 0; ii < appList.size(); ii++) {
                            loadBaseInfo_noti((Map)appList.get(ii));
                        }

                        for (int ii = 0; ii < appList.size(); ii++) {
                            if (appList.size() > 100)
                                loadBaseInfo((Map)appList.get(ii), false);
                            else
                                loadBaseInfo((Map)appList.get(ii), true);
                        }
                    }
                    if (Global.useBroadcast) {
                        sendBroadcastResult(VersionInfo.decode(""));
                    }
                    // When the last entry is gone, result 1010 is reported, the screen finishes,
                    // and notifications are settled.
                    if (appList.size() < 1) {
                        setResultCode(1010);
                        finish();
                        updateNotifications();
                    } else {
                        if (!finishWhenDone) {
                            runResultLogNotification();
                        }
                        // When the caller matches this source, the result notification is
                        // cancelled, including one just posted above.
                        if (StringDecryptor.decrypt("").equals(callerSource)) {
                            notificationManager = (NotificationManager)getSystemService(VersionInfo.decode(""));
                            notificationManager
                                    .cancel(this.RESULT_NOTIFICATION_ID);
                        }
                    }
                    // A fresh adapter is built after each removal so the list view reflects the
                    // shortened list.
                    ResultLogAdapter logAdapter = new ResultLogAdapter(this, this,
                            getResourceId(StringDecryptor.decrypt(""), VersionInfo.decode("")), appList);
                    appListView.setAdapter(logAdapter);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case 10:
                cureApp();
                return true;
            case 11:
                if (finishWhenDone) {
                    setResultCode(1100);
                    finish();
                } else {
                    showIsCureDialog();
                }
            default:
        }
        // Item 11 also ends up here and returns false after its action has run.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    /**
     * Fills the map with the package's source path, file size and label, and
     * its icon if requested.
     *
     * @return false if the package could not be read
     */
    @SuppressWarnings("unchecked")
    boolean loadBaseInfo(Map vapmap, boolean avoidImage) {
        PackageInfo p;
        String packageName = (String)vapmap.get(VersionInfo.decode(""));
        try {
            p = getPackageManager().getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = p.applicationInfo;
            FileInputStream fis = new FileInputStream(appInfo.sourceDir);
            long size = fis.getChannel().size();
            vapmap.put(StringDecryptor.decrypt(""), appInfo.sourceDir);
            vapmap.put(VersionInfo.decode(""), String.valueOf(size));
            vapmap.put(StringDecryptor.decrypt(""), appInfo.loadLabel(getPackageManager())
                    .toString());
            if (avoidImage) {
                vapmap.put(VersionInfo.decode(""), appInfo.loadIcon(getPackageManager()));
            }
            // The stream is opened only to read the size and is closed only on the success path.
            fis.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu paramMenu) {
        super.onPrepareOptionsMenu(paramMenu);
        // The menu is cleared and rebuilt every time it is prepared, so the two items are never
        // added twice.
        paramMenu.clear();
        paramMenu.add(1, 10, 1,
                getString(getResourceId(VersionInfo.decode(""), StringDecryptor.decrypt(""))));
        paramMenu.add(1, 11, 1,
                getString(getResourceId(VersionInfo.decode(""), StringDecryptor.decrypt(""))));
        return true;
    }

    @Override
    protected void onDestroy() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (dbManager != null) {
            // Closes the database but keeps the static reference, so a later instance reuses this
            // manager without calling getInstance again.
            dbManager.closeDatabase();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Loads an image bundled as a class-path resource, whose path is a fixed prefix followed by
     * src, and closes the stream after decoding it.
     */
    public static Drawable loadDrawable(Class resource, String src) {
        InputStream inputStream = resource.getResourceAsStream(StringDecryptor.decrypt("") + src);
        BitmapDrawable d = new BitmapDrawable(inputStream);
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Posts the result notification, which reopens this activity. NEW_TASK, CLEAR_TOP and
     * SINGLE_TOP bring back an instance that is already running instead of stacking a new one.
     */
    public void runResultLogNotification() {
        String ticker = getString(getResourceId(VersionInfo.decode(""), StringDecryptor.decrypt("")));
        String title = getString(getResourceId(VersionInfo.decode(""), StringDecryptor.decrypt("")));
        String text = getString(getResourceId(VersionInfo.decode(""), StringDecryptor.decrypt("")));
        Intent notificationIntent;
        notificationIntent = new Intent(this, ResultLogActivity.class);
        if (appList != null) {
            for (int i = 0; i < appList.size(); i++) {
                loadBaseInfo_noti((Map)appList.get(i));
            }
        }
        notificationIntent.putExtra(VersionInfo.decode(""), callerSource);
        notificationIntent.putExtra(StringDecryptor.decrypt(""), false);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String strChannel = VersionInfo.decode("");
        // A different resource name is chosen on Lollipop and later, then resolved to an id and
        // passed to the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            strChannel = StringDecryptor.decrypt("");
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras. FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent intent = PendingIntent.getActivity(
                this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = NotificationHelper.buildNotification(
                getApplicationContext(), intent, title, ticker, text,
                getResourceId(VersionInfo.decode(""), strChannel), vibrateFlag,
                ongoingFlag);
        notificationManager = (NotificationManager)getSystemService(StringDecryptor.decrypt(""));
        // The start notification is cancelled before the result notification is posted, so only
        // one of the two is visible.
        notificationManager.cancel(START_NOTIFICATION_ID);
        notificationManager.notify(RESULT_NOTIFICATION_ID, notification);
    }

    /**
     * Posts a notification that reopens BackgroundScanActivity with the current options copied as
     * extras, so a new scan runs with the same settings. It also clears the result notification.
     */
    public void runStartNotification() {
        String ticker = getString(getResourceId(StringDecryptor.decrypt(""), VersionInfo.decode("")));
        String title = getString(getResourceId(StringDecryptor.decrypt(""), VersionInfo.decode("")));
        String text = getString(getResourceId(StringDecryptor.decrypt(""), VersionInfo.decode("")));
        Intent notificationIntent;
        notificationIntent = new Intent(this, BackgroundScanActivity.class);
        notificationIntent.putExtra(StringDecryptor.decrypt(""), callerSource);
        notificationIntent.putExtra(VersionInfo.decode(""), false);
        notificationIntent.putExtra(StringDecryptor.decrypt(""), showNotification);
        notificationIntent.putExtra(VersionInfo.decode(""), showDialogFlag);
        notificationIntent.putExtra(StringDecryptor.decrypt(""), checkOnly);
        notificationIntent.putExtra(VersionInfo.decode(""), showBackground);
        notificationIntent.putExtra(StringDecryptor.decrypt(""), notifyOnStart);
        notificationIntent.putExtra(VersionInfo.decode(""), fromHome);
        notificationIntent.putExtra(StringDecryptor.decrypt(""), startedFromScan);
        notificationIntent.putExtra(VersionInfo.decode(""), allowCure);
        notificationIntent.putExtra(StringDecryptor.decrypt(""), ongoingFlag);
        notificationIntent.putExtra(VersionInfo.decode(""), forceNotify);
        notificationIntent.putExtra(StringDecryptor.decrypt(""), scanAfterCure);
        notificationIntent.putExtra(VersionInfo.decode(""), scanFlag);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String strChannel = StringDecryptor.decrypt("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            strChannel = VersionInfo.decode("");
        }
        PendingIntent intent = PendingIntent.getActivity(
                this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = NotificationHelper.buildNotification(
                getApplicationContext(), intent, title, ticker, text,
                getResourceId(StringDecryptor.decrypt(""),

                        strChannel), vibrateFlag, ongoingFlag);
        notificationManager = (NotificationManager)getSystemService(VersionInfo.decode(""));
        notificationManager.notify(START_NOTIFICATION_ID, notification);
        notificationManager.cancel(RESULT_NOTIFICATION_ID);
        // When delayedStart is set, message 20 is sent to the handler 2000 ms later.
        if (delayedStart) {
            handler.sendEmptyMessageDelayed(20, 2000);
        }
    }

    /**
     * Sends a broadcast only when the caller matches a fixed source and broadcasting is enabled
     * globally. The index string becomes an extra on an intent with the ACTION_RESULT action.
     */
    void sendBroadcastResult(String index) {
        if (StringDecryptor.decrypt("").equals(callerSource) && Global.useBroadcast) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(ACTION_RESULT);
            broadcastIntent.putExtra(VersionInfo.decode(""), index);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Settles notifications when the list is empty. The start notification is cancelled for the
     * matching caller. If the screen stays open and autoScan is set, a new start notification is
     * posted. If the screen stays open without autoScan, the result notification is removed.
     */
    private void updateNotifications() {
        if (StringDecryptor.decrypt("").equals(callerSource)) {
            notificationManager = (NotificationManager)getSystemService(VersionInfo.decode(""));
            notificationManager.cancel(START_NOTIFICATION_ID);
        }
        if (!finishWhenDone && autoScan) {
            runStartNotification();
            return;
        } else if (!finishWhenDone) {
            notificationManager = (NotificationManager)getSystemService(StringDecryptor.decrypt(""));
            notificationManager.cancel(RESULT_NOTIFICATION_ID);
        }
    }

    /**
     * Looks up a resource id by type and name in this app's package. The arguments are in the
     * reverse order of getIdentifier, which returns 0 when nothing matches.
     */
    public int getResourceId(String defType, String name) {
        return getResources().getIdentifier(name, defType, getPackageName());
    }

    /**
     * The result code is broadcast through ScanNotifier when the launcher name matches a fixed
     * value, ignoring case. Otherwise it becomes the activity result. A null launcherName falls
     * through to setResult.
     */
    void setResultCode(int aResultCode) {
        if (launcherName != null
                && launcherName.equalsIgnoreCase(VersionInfo.decode(""))) {
            ScanNotifier.sendResultBroadcast(getApplicationContext(), aResultCode);
        } else {
            this.setResult(aResultCode);
        }
    }

}
