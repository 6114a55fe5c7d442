/*
 * Runs CommonUtil.localMapWritetoFile with the context, list and path fixed at construction, on a
 * new thread once start() is called.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import java.util.ArrayList;

/** Writes the detected rows to the rescan file. */
public final class ScanListThread extends Thread {
    private final Context context;
    private final String path;
    /**
     * The constructor keeps the caller's list by reference, so changes made to it before run()
     * reaches the write are included.
     */
    private final ArrayList list;

    public ScanListThread(Context context, String path, ArrayList list) {
        this.context = context;
        this.path = path;
        this.list = list;
    }

    @Override
    public void run() {
        CommonUtil.localMapWritetoFile(context, list, path, false);
    }
}
