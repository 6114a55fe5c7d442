/*
 * Checks the scan engine on a worker thread and reports one boolean to the listener. It
 * initializes the engine and reports false at once if a new scanner has an error. Otherwise it
 * either installs the engine for the given package and re-checks with a second scanner, or takes
 * the answer from StoragePaths.checkEngine when no install is needed. Every path, including an
 * exception, ends in an OnFinished call.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import com.runtime.resource.strings.StringDecoder;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

final class EngineCheckTask implements Runnable {
    public final Context context;
    public final CommonUtil.CkEmListener listener;
    public final String packageName;

    public EngineCheckTask(Context context, CommonUtil.CkEmListener listener, String packageName) {
        this.context = context;
        this.listener = listener;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        try {
            SmartMedic.init(context);
            SmartMedicScannerImpl scanner = new SmartMedicScannerImpl(context);
            boolean result = scanner.hasError();
            VLog.log(CommonUtil.getTag(), StringDecoder.decode("")
                    + result);

            // An error from the first scanner stops the task before any install check, so
            // needsInstall is never consulted.
            if (result) {
                this.listener.OnFinished(false);
                return;
            }

            boolean result1 = StoragePaths.needsInstall(this.context);
            VLog.log(CommonUtil.getTag(), StringDecoder.decode("")
                    + result1);

            if (result1) {
                StoragePaths.installEngine(this.context, this.packageName);
                // A new scanner is built after the install, and its hasError alone decides the
                // outcome. If it reports no error, result1 is still true from needsInstall, so the
                // listener receives true.
                SmartMedicScannerImpl scanner2 = new SmartMedicScannerImpl(this.context);
                boolean result3 = scanner2.hasError();
                VLog.log(CommonUtil.getTag(), StringDecoder.decode("")
                        + result3);
                if (result3) {
                    this.listener.OnFinished(false);
                    return;
                }
            } else {
                // When no install is needed, the reported value comes entirely from checkEngine,
                // which can still be false.
                result1 = StoragePaths.checkEngine(this.context);
            }

            this.listener.OnFinished(result1);
        } catch (Exception e) {
            e.printStackTrace();
            VLog.log(CommonUtil.getTag(), "");
            // Any exception in the steps above, including one from init or the install, is
            // reported as false.
            this.listener.OnFinished(false);
        }
    }
}
