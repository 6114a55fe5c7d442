/*
 * Fetches each URL in turn on a background thread and decodes the stream with BitmapFactory. It
 * then returns the bitmaps in URL order to the callback on the UI thread, along with the type it
 * was given.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Downloads the banner images and hands them to the callback. */
public final class BannerDownloadAsyncTask extends AsyncTask<String, Void, List> {
    private final Context context;
    /**
     * The type is passed back to the callback unchanged with the images.
     */
    private final String type;
    private final BannerCallback callback;

    public BannerDownloadAsyncTask(Context context, String type, BannerCallback callback) {
        this.context = context;
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected List doInBackground(String... urls) {
        List<Bitmap> images = new ArrayList<>();
        for (String url : urls) {
            // A failed URL is logged and skipped, so the list can be shorter than the URLs and
            // indexes stop matching. A stream that is not an image adds null.
            try (InputStream in = new URL(url).openStream()) {
                images.add(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return images;
    }

    @Override
    protected void onPostExecute(List images) {
        // onPostExecute runs on the UI thread, so the callback may set views directly.
        callback.onSetBannerImage(type, images);
    }
}
