/*
 * Gives the same pressed and released feedback as the Glide variant, but uses only bundled
 * drawables. TopBarController installs it when the site has no top image URL, and ACTION_UP calls
 * the activity's onBackPressed.
 */
package com.selvetra.touchenappfree.p;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selvetra.touchenappfree.R;

class BackButtonTouchListener implements View.OnTouchListener {
    final TopBarController presenter;

    final ImageView backButton;

    BackButtonTouchListener(TopBarController presenter, ImageView backButton) {
        super();
        this.presenter = presenter;
        this.backButton = backButton;
    }

    @Override  // android.view.View$OnTouchListener
    public boolean onTouch(View v, MotionEvent ev) {
        // 0 here and 1 below are ACTION_DOWN and ACTION_UP.
        if(ev.getAction() == 0) {
            this.backButton.setImageResource(R.drawable.af_btn_back_on);
        }

        if(1 == ev.getAction()) {
            this.backButton.setImageResource(R.drawable.af_btn_back_off);
            this.presenter.activity.onBackPressed();
        }

        // Consuming all events keeps the view's click listener from running, so the back press
        // happens once, on ACTION_UP.
        return true;
    }
}
