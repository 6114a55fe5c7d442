// Stand-in for the expandable-fab library's layout (not served by Maven Central): a column of the
// fab options in the bottom-right corner, open or closed.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class ExpandableFabLayout extends LinearLayout {
    private boolean open;

    public ExpandableFabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.END);
    }

    public void setLabelHiddenToVisibleAnimationDurationMs(long ms) {
    }

    public void setFabOptionOpeningAnimationDurationMs(long ms) {
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }
}
