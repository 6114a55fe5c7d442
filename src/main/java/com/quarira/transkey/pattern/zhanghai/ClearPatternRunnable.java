/*
 * Resets a pattern screen when run: clears the drawn pattern, restores the prompt text and color,
 * and hides the message container.
 */
package com.quarira.transkey.pattern.zhanghai;

import android.view.View;

class ClearPatternRunnable implements Runnable {
    final BasePatternActivity activity;

    ClearPatternRunnable(BasePatternActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        // remove pattern and reset the message
        this.activity.patternView.clearPattern();
        // Reapplies the text and color kept on the activity, replacing whatever message was shown.
        this.activity.messageView.setText(this.activity.messageText);
        this.activity.messageView.setTextColor(this.activity.messageColor);
        ((BasePatternActivity) this.activity).messageContainer.setVisibility(View.INVISIBLE);
    }
}
