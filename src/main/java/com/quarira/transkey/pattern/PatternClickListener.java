/*
 * Forwards clicks on a view to the pattern activity's cancelInput, so the click cancels pattern
 * entry.
 */
package com.quarira.transkey.pattern;

import android.view.View;

class PatternClickListener implements View.OnClickListener {

    final TransKeyPatternActivity activity;

    PatternClickListener(TransKeyPatternActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.cancelInput();
    }
}
