/*
 * Forwards a back-button click to the activity's onBackPressed through the TopBarController it was
 * built with.
 */
package com.selvetra.touchenappfree.p;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TopBarController presenter;

    BackClickListener(TopBarController presenter) {
        super();
        this.presenter = presenter;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        this.presenter.activity.onBackPressed();
    }
}
