/*
 * Runs one root check off the caller's thread. run passes the stored context, depth flag, path
 * list and mode to CommonUtil.checkRooting. It then hands the result string and the same paths
 * array to the listener. The listener is therefore called on whatever thread runs this task.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

final class RootCheckTask implements Runnable {
    public final Context context;
    public final boolean deepCheck;
    public final String[] paths;
    public final int mode;
    public final CommonUtil.CListener listener;

    public RootCheckTask(Context context, boolean deepCheck, String[] paths, int mode, CommonUtil.CListener listener) {
        this.context = context;
        this.deepCheck = deepCheck;
        this.paths = paths;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void run() {
        String result = CommonUtil.checkRooting(context, deepCheck, paths, mode);
        listener.onFinished(result, paths);
    }
}
