/*
 * Shows one non-cancelable AlertDialog whose content depends on intent extras, with every extra
 * key obtained through Keys.decode. When the boolean extra read into aboutVault is set, the
 * message and an integer dialog type come from the intent and the type picks the title and the
 * buttons. Otherwise the text comes from string resources and offers confirm and cancel buttons.
 * The button listeners receive this activity. launchResultLog starts ResultLogActivity for a
 * result, and onActivityResult passes the returned code to setResult and to a ScanNotifier
 * broadcast before closing the activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.WellaVik.mVaccine.b2b2c.util.Keys;
import com.WellaVik.mVaccine.b2b2c.util.ScanNotifier;
import com.solrelia.smartmedic.VLog;

import java.lang.reflect.Method;

public final class BackgroundScan extends Activity 
{
    private static final String TAG;
    /**
     * onActivityResult acts only on this request code, which launchResultLog uses when it starts
     * ResultLogActivity.
     */
    public static final int REQUEST_CODE_RESULT = 777;
    private static final int REQUEST_CODE_LOG = 123456;
    private static final int NOTIFICATION_ID = 12345;
    
    /**
     * Set only in the aboutVault branch of onCreate, where it selects both the title and the
     * buttons.
     */
    private int dialogType;
    /**
     * This flag and finishApp are read from the intent in onCreate and forwarded unchanged to
     * ResultLogActivity.
     */
    private boolean showNotification;
    private boolean finishApp;
    String message;
    AlertDialog dialog;
    NotificationManager notificationManager;
    
    static {
        TAG = "";
    }

    public BackgroundScan()
    {
        showNotification = false;
        finishApp = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the destroyed
        // activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, so only the result log's outcome closes this activity.
        if (requestCode == REQUEST_CODE_RESULT) {
                setResultAndBroadcasting(resultCode);
                finish();
        }
    }
    
    final void launchResultLog()
    {
        Intent intent = new Intent(this, ResultLogActivity.class);
        // Forwards the message field read in onCreate, and the second extra is always false.
        intent.putExtra(Keys.decode(""), message);
        intent.putExtra(Keys.decode(""), false);
        intent.putExtra(Keys.decode(""), showNotification);
        intent.putExtra(Keys.decode(""), finishApp);
        startActivityForResult(intent, REQUEST_CODE_RESULT);
    }
    
    void setResultAndBroadcasting(int result)
    {
        // The same code goes to the calling activity and to the broadcast, so both receive the
        // same outcome.
        setResult(result);
        ScanNotifier.sendResultBroadcast(this, result);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Feature id 1 is Window.FEATURE_NO_TITLE, so the activity has no title bar behind the
        // dialog.
        requestWindowFeature(1);
        overridePendingTransition(0, 0);
        
        Intent intent = getIntent();
        message = intent.getStringExtra(Keys.decode(""));
        showNotification = intent.getBooleanExtra(Keys.decode(""), false);
        finishApp = intent.getBooleanExtra(Keys.decode(""), false);
        
        boolean aboutVault = intent.getBooleanExtra(Keys.decode(""), false);
        VLog.log(TAG, new StringBuilder().insert(0, Keys.decode("")).append(aboutVault).toString());
        
        if (aboutVault) {
            // This local shadows the field, so the field keeps the value read earlier and only the
            // dialog shows this message.
            String message = intent.getStringExtra(Keys.decode(""));
            dialogType = intent.getIntExtra(Keys.decode(""), 0);
            
            String title = null;
            // Type 1250 gets its own title, and every other type, including the default 0, shares
            // the second one.
            if (dialogType == 1250) {
                title = getString(getResourceId(Keys.decode(""), Keys.decode("")));
            } else {
                title = getString(getResourceId(Keys.decode(""), Keys.decode("")));
            }
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(false);
            
            // Any type not listed here, including the default 0, adds no button to the dialog.
            if (dialogType == 1200) {
                builder.setPositiveButton(getString(getResourceId(Keys.decode(""), Keys.decode(""))), new OkListener(this));
            
            } else if (dialogType == 1210) {
                // Type 1210 is the only type that gets two buttons, one with a retry listener and
                // one with an OK listener.
                builder.setPositiveButton(getString(getResourceId(Keys.decode(""), Keys.decode(""))), new BackgroundScanRetryDialogListener(this)).setNegativeButton(getString(getResourceId(Keys.decode(""), Keys.decode(""))), new BackgroundScanOkListener(this));
           
            } else if (dialogType == 1220) {
                builder.setPositiveButton(getString(getResourceId(Keys.decode(""), Keys.decode(""))), new BackgroundScanDismissListener(this));
            
            } else if (dialogType == 1240) {
                builder.setPositiveButton(getString(getResourceId(Keys.decode(""), Keys.decode(""))), new ReturnListener(this));
            
            } else if (dialogType == 1250) {
                builder.setPositiveButton(getString(getResourceId(Keys.decode(""), Keys.decode(""))), new BackgroundScanAbortListener(this));
            }
            
            dialog = builder.create();
        } else {
            String message = getString(getResourceId(Keys.decode(""), Keys.decode("")));
            String title = getString(getResourceId(Keys.decode(""), Keys.decode("")));
            
            String button_ok = getString(getResourceId(Keys.decode(""), Keys.decode("")));
            String button_cancel = getString(getResourceId(Keys.decode(""), Keys.decode("")));
            
            dialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(button_ok, new BackgroundScanConfirmListener(this))
                    .setNegativeButton(button_cancel, new BackgroundScanCancelNotificationListener(this))
                    .create();
        }
        
        // Both branches assign dialog, so it is always shown here.
        if (dialog != null) {
            dialog.show();
        }
    }

    final void exitApp()
    {
        int sdkVersion = Build.VERSION.SDK_INT;
    
        // finishAffinity finishes this activity and those below it in the same task.
        if (sdkVersion >= 16) { // API Level 16 == Android JB
            setResult(0);
            finishAffinity();
            return;
        }
        
        try {
            // Below API 16, a static method that takes an Activity is looked up by reflection, and
            // the class argument given to invoke is ignored.
            Class<?> activityClass = Class.forName(Keys.decode(""));
            Method m = activityClass.getMethod(Keys.decode(""), Activity.class);
            m.invoke(activityClass, this);
            return;
        }
        catch (Exception e) {
            // If the reflective call fails, the task is sent to the back, the activity is finished
            // and the process is killed.
            e.printStackTrace();
            moveTaskToBack(true);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Suppresses the exit animation, as onCreate does for the entry.
        overridePendingTransition(0, 0);
    }

    /**
     * Looks up a resource id of the given type and name in this package.
     */
    public int getResourceId(String defType, String resName) {
        // getIdentifier returns 0 when no resource matches, and getString(0) then throws
        // Resources.NotFoundException.
        return getResources().getIdentifier(resName, defType, getPackageName());
    }
}
