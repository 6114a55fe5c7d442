// Stand-in for the expandable-fab library's layout (not served by Maven Central): a FrameLayout
// that holds the fab options, open or closed.
package com.nambimobile.widgets.efab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableFabLayout extends FrameLayout {
    private boolean open;

    public ExpandableFabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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
