/*
 * Runs on a worker thread and tells the listener whether a scan is still needed. After
 * initialising SmartMedic, an existing detection reports false. Otherwise StoragePaths.checkAccess
 * decides; when it says yes, the target is prepared and detection is checked again. The listener
 * gets true only when access was needed and no detection appeared. When the block throws, false is
 * reported.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import com.runtime.text.codec.StringCipher;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

final class ScanTask2 implements Runnable {
    public final Context context;
    public final CommonUtil.CkEmListener listener;
    public final String target;

    public ScanTask2(Context context, CommonUtil.CkEmListener listener, String target) {
        this.context = context;
        this.listener = listener;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            SmartMedic.init(context);

            // A new scanner instance is built for each detection query.
            boolean b = new SmartMedicScannerImpl(context).hasDetection();
            VLog.log(CommonUtil.getTag(), TextDecoder.decode((Object) "") + b);
            if(b) {
                listener.OnFinished(false);
                return;
            }

            boolean need_scan = StoragePaths.checkAccess(context);
            VLog.log(CommonUtil.getTag(), StringCipher.decode("") + need_scan);
            if(need_scan) {
                // Preparation can produce a detection, so the check is repeated before reporting a
                // need to scan.
                StoragePaths.prepare(context, target);

                // check again once preparation is done
                b = new SmartMedicScannerImpl(context).hasDetection();
                VLog.log(CommonUtil.getTag(), TextDecoder.decode((Object) "") + b);
                if(b) {
                    listener.OnFinished(false);
                    return;
                }
            }

            listener.OnFinished(need_scan);
        } catch (Exception e) {
            e.printStackTrace();
            VLog.log(CommonUtil.getTag(), "");
            listener.OnFinished(false);
        }
    }
}
