/*
 * Shows pressed and released images on the top bar's back button, loading the site's remote images
 * through Glide with bundled drawables as fallbacks, and navigates back when the finger lifts.
 * TopBarController installs this listener when the site supplies a top image URL. The listener
 * uses the controller's package-visible activity both as the Glide context and for onBackPressed.
 */
package com.selvetra.touchenappfree.p;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.model.AFSite;

class BackButtonGlideTouchListener implements View.OnTouchListener {
    final TopBarController presenter;

    final ImageView backButton;
    final AFSite site;

    BackButtonGlideTouchListener(TopBarController presenter, AFSite site, ImageView backButton) {
        super();
        this.presenter = presenter;
        this.site = site;
        this.backButton = backButton;
    }

    @Override  // android.view.View$OnTouchListener
    public boolean onTouch(View v, MotionEvent ev) {
        // Action 0 is MotionEvent.ACTION_DOWN, so the "on" image stays shown while the finger is
        // down.
        if(ev.getAction() == 0) {
            Glide.with(((Activity) this.presenter.activity)).load(this.site.getUrlImgBackOn()).error(R.drawable.af_btn_back_on).into(this.backButton);
        }

        // Action 1 is ACTION_UP. The "off" image is restored before navigating back, so the button
        // looks released even if the activity stays open.
        if(1 == ev.getAction()) {
            Glide.with(((Activity) this.presenter.activity)).load(this.site.getUrlImgBackOff()).error(R.drawable.af_btn_back_off).into(this.backButton);
            this.presenter.activity.onBackPressed();
        }

        // Returning true consumes every event, so the view's OnClickListener set by
        // TopBarController never fires and back navigation comes only from the ACTION_UP branch.
        return true;
    }
}
