package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Loads the banners of the about screen. The banner (ad) server is not rebuilt, so the list is the
 * one Global.mainBtmBanners holds; their images are fetched through the callback.
 */
public final class MainBannerAsyncTask extends AsyncTask<Integer, Void, String[]> {
    private final BannerCallback callback;
    private final Context context;

    public MainBannerAsyncTask(BannerCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected String[] doInBackground(Integer... params) {
        String[] urls = new String[Global.mainBtmBanners.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = ((Keys) Global.mainBtmBanners.get(i)).getUrl();
        }
        return urls;
    }

    @Override
    protected void onPostExecute(String[] urls) {
        if (urls.length > 0) {
            callback.onExeBannerDownloadAsyncTask(DeviceIdentity.decode(""), urls);
        }
    }
}
