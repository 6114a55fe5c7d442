/*
 * Runs StoragePaths.downloadBanners on its own thread, so the starting caller is not blocked. It
 * uses the context, path and banner list given to the constructor, and reads these public fields
 * only when run executes.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import java.util.ArrayList;

public final class BannerDownloadThread extends Thread {
    public Context context;
    public String path;
    public ArrayList banners;

    public BannerDownloadThread(Context context, String path, ArrayList banners) {
        this.context = context;
        this.path = path;
        this.banners = banners;
    }

    @Override
    public void run() {
        StoragePaths.downloadBanners(this.context, this.path, this.banners);
    }
}
