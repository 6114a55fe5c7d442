/*
 * Closes the banner activity when its close view is clicked, and does nothing else.
 */
package com.selvetra.touchenappfree.activity;

import android.view.View;

class BannerCloseListener implements View.OnClickListener {
    final AF_KISA_Banner_Activity bannerActivity;

    BannerCloseListener(AF_KISA_Banner_Activity activity) {
        this.bannerActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.bannerActivity.finish();
    }
}
