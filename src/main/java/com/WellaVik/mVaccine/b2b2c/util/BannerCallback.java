/*
 * Callback for banner work: it starts a download for one URL or several URLs under a tag, and it
 * receives the resulting image list for that tag.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import java.util.List;

public interface BannerCallback {
    void onExeBannerDownloadAsyncTask(String tag, String url);

    void onExeBannerDownloadAsyncTask(String tag, String[] urls);

    void onSetBannerImage(String tag, List images);
}
