/*
 * Reacts to activity lifecycle events with two kinds of protection. When an activity is created,
 * it can mark the window secure. On each resume (API 18 and up), it runs the checks selected at
 * construction. A root scan runs on its own thread when enabled. The remote-control check runs
 * either inline on the calling thread or through BackgroundScanTask, which receives this monitor
 * and the activity. All settings are final and fixed when the monitor is built, so changing
 * behaviour means building and registering a new monitor.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.solrelia.smartmedic.ManagerController;

import java.util.Set;

final class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    public final boolean secureWindow;
    public final boolean checkOnResume;
    public final Application application;
    public final String tag;
    /**
     * When true, the internal remote-control check's findings are merged into the main check's set
     * before the listener is told.
     */
    public final boolean includeInternal;
    public final ManagerController.CkRmActivityListener rmListener;
    /**
     * Chooses between a fresh thread (BackgroundScanTask) and an inline checkRemoteControl call on
     * each resume.
     */
    public final boolean backgroundScan;

    public ActivityMonitor(boolean secureWindow, boolean checkOnResume, Application application, String tag, boolean includeInternal, ManagerController.CkRmActivityListener rmListener, boolean backgroundScan) {
        this.secureWindow = secureWindow;
        this.checkOnResume = checkOnResume;
        this.application = application;
        this.tag = tag;
        this.includeInternal = includeInternal;
        this.rmListener = rmListener;
        this.backgroundScan = backgroundScan;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (secureWindow) {
            // FLAG_SECURE is added at creation, before any content is shown, so the window is
            // excluded from screenshots and non-secure displays from the start.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (Build.VERSION.SDK_INT >= 18) {
            // An activity whose package name equals the decoded value returns here, so none of the
            // checks below run for it.
            if ((activity.getClass().getPackage().getName()).equals(TextDecoder.decode((Object) ""))) {
                return;
            }

            // The root scan is skipped while checkRootLock reports locked, so a resume during a
            // running scan does not start another one.
            if (checkOnResume && !CommonUtil.checkRootLock.isLocked()) {
                new Thread(new ScanOnResumeTask(this, activity)).start();
            }

            // Each resume starts a new thread; nothing is pooled or reused between resumes.
            if (backgroundScan) {
                new Thread(new BackgroundScanTask(this, activity)).start();
            } else {
                checkRemoteControl(activity);
            }
        }
    }

    /** Tells the listener of the remote-control apps found; run here or, for a background scan, by BackgroundScanTask. */
    void checkRemoteControl(Activity activity) {
        Set<String> rmSet = ManagerController.CheckRmControl(activity);

        if (includeInternal) {
            // addAll writes into the set returned by CheckRmControl, so that set must be mutable.
            rmSet.addAll(ManagerController.checkRmInternal(activity));
        }

        // An empty set means nothing is reported; otherwise the listener gets the set's toString
        // form, for two entries something like "[a, b]".
        if (rmSet.size() > 0) {
            rmListener.onDetected(rmSet.toString(), activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
