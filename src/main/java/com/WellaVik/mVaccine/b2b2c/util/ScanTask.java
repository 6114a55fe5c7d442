/*
 * Runs CommonUtil.checkRooting with the stored context, flag, names and mode on whatever thread
 * runs it. It then gives the result string and the same names array to the listener's onFinished.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

final class ScanTask implements Runnable {
    public final Context context;
    public final boolean scanFlag;
    public final String[] names;
    public final int mode;
    public final CommonUtil.CListener listener;

    @Override
    public void run() {
        // If checkRooting throws, the exception leaves run and the listener is never called.
        final String result = CommonUtil.checkRooting(this.context, this.scanFlag, this.names, this.mode);
        this.listener.onFinished(result, this.names);
    }

    public ScanTask(final Context context, final boolean scanFlag, final String[] names, final int mode, final CommonUtil.CListener listener) {
        this.context = context;
        this.scanFlag = scanFlag;
        this.names = names;
        this.mode = mode;
        this.listener = listener;
    }
}
