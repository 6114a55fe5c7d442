/*
 * Exposes each cell of a PatternView grid to accessibility services as a virtual view, so touch
 * exploration and click actions can reach single cells. Ids run from 1 to rowCount * columnCount
 * in row-major order. getVisibleVirtualViews fills a cache of VirtualView objects holding each
 * id's description, which onPopulateEventForVirtualView later reads. Cell state comes from
 * PatternView.cellFlags.
 */
package com.quarira.transkey.pattern.zhanghai;

import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.quarira.transkey.util.Dlog;
import com.quarira.transkey.util.SecureRandomHelper;

import java.util.HashMap;
import java.util.List;

final class PatternExploreHelper extends ExploreByTouchHelper {
    private Rect tempRect = new Rect();
    private HashMap<Integer, VirtualView> virtualViewCache = new HashMap<Integer, VirtualView>();
    final PatternView patternView;

    public PatternExploreHelper(PatternView host, View view) {
        super(view);
        this.patternView = host;
    }

    /**
     * Returns the shared tempRect, so each call overwrites the previous result and the caller must
     * use it before asking again.
     */
    private Rect getBoundsForVirtualView(int virtualViewId) {
        int ind = virtualViewId - 1;
        Rect bounds = tempRect;
        // Ids are 1-based: with columnCount 3, id 5 gives index 4, so row 1 and column 1.
        final int row = ind / patternView.columnCount;
        final int col = ind % patternView.columnCount;
        float centerX = PatternView.access$3400(this.patternView, col);
        float centerY = PatternView.access$4500(this.patternView, row);
        // The values from access$3400 and access$4500 act as the center, and half the scaled cell
        // size extends each way; cellWidth 100, scale 0.8 and centerX 150 give left 110 and right
        // 190.
        float cellheightOffset = this.patternView.cellHeight * this.patternView.scale * 0.5f;
        float cellWidthOffset = this.patternView.cellWidth * this.patternView.scale * 0.5f;
        bounds.left = (int) (centerX - cellWidthOffset);
        bounds.right = (int) (centerX + cellWidthOffset);
        bounds.top = (int) (centerY - cellheightOffset);
        bounds.bottom = (int) (centerY + cellheightOffset);

        return bounds;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        // A disabled view reports no ids, so accessibility services see no cells.
        if (!patternView.enabled) {
            return;
        }

        // virtual view ids start at 1
        for (int i = 1; i < patternView.rowCount * patternView.columnCount + 1; ++i) {
            // A VirtualView is built once per id and kept, so its description stays as it was when
            // the id was first listed.
            if (!virtualViewCache.containsKey(i)) {
                VirtualView virtualView = new VirtualView(this, getVirtualViewDescription(i));
                virtualViewCache.put(i, virtualView);
            }
            virtualViewIds.add(i);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(host, event);
        if (!patternView.enabled) {
            // A disabled view replaces the event's content description with a fixed decoded
            // string.
            event.setContentDescription(SecureRandomHelper.decodeString(""));
        }
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        node.setText(getVirtualViewDescription(virtualViewId));
        node.setContentDescription(getVirtualViewDescription(virtualViewId));

        // Cells are focusable only while the view is enabled, and only cells whose cellFlags entry
        // is false get the click action.
        if (patternView.enabled) {
            node.setFocusable(true);

            if (isCellEnabled(virtualViewId)) {
                node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                node.setClickable(isCellEnabled(virtualViewId));
            }
        }

        node.setBoundsInParent(getBoundsForVirtualView(virtualViewId));
    }

    @Override
    protected int getVirtualViewAt(float x, float y) {
        return getVirtualViewAtPoint(x, y);
    }

    private boolean isAccessibilityEnabled() {
        // True when the secure setting named by the decoded string is nonzero (0 if absent) or a
        // wired headset or Bluetooth A2DP output is on.
        boolean accessibilityEnabled = Settings.Secure.getInt(
                patternView.getContext().getContentResolver(),
                Dlog.decodeString(""), 0) != 0;
        boolean exploreByTouchEnabled = null != patternView.audioManager
                && (patternView.audioManager.isWiredHeadsetOn()
                || patternView.audioManager.isBluetoothA2dpOn());

        return accessibilityEnabled || exploreByTouchEnabled;
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
        // Any action other than a click returns false, meaning it was not handled.
        switch (action) {
            case AccessibilityNodeInfoCompat.ACTION_CLICK:
                return performClickForVirtualView(virtualViewId);
        }
        return false;
    }

    @Override
    protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
        // Ids not yet cached by getVisibleVirtualViews leave the event text unchanged.
        if (virtualViewCache.containsKey(virtualViewId)) {
            CharSequence contentDescription = virtualViewCache.get(virtualViewId).description;
            event.getText().add(contentDescription);
        }
    }

    /**
     * Invalidates the node so it is rebuilt, then sends a click event; always reports success.
     */
    boolean performClickForVirtualView(int virtualViewId) {
        invalidateVirtualView(virtualViewId);
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
        return true;
    }

    public CharSequence getVirtualViewDescription(int virtualViewId) {
        // The local named row holds the id plus a decoded suffix, and is dropped when showIndices
        // is false, leaving only the fixed prefix and suffix.
        String row = Integer.toString(virtualViewId)+ SecureRandomHelper.decodeString("");
         row = patternView.showIndices ? row : "";
        return new StringBuilder().insert(0, Dlog.decodeString(""))
                .append(row)
                .toString() + SecureRandomHelper.decodeString("");
    }

    private boolean isCellEnabled(int virtualViewId) {
        if (virtualViewId != ExploreByTouchHelper.INVALID_ID) {
            int ind = virtualViewId - 1;
            final int row = ind / patternView.columnCount;
            final int column = ind % patternView.columnCount;
            boolean isFake = patternView.cellFlags[row][column];
            return !isFake;
        } else {
            return false;
        }
    }

    /**
     * A negative result from access$4700 or access$3600 means the point lies outside every row or
     * column.
     */
    private int getVirtualViewAtPoint(float x, float y) {
        final int row = PatternView.access$4700(this.patternView, y);
        if (row < 0) {
            return ExploreByTouchHelper.INVALID_ID;
        }
        final int column = PatternView.access$3600(this.patternView, x);
        if (column < 0) {
            return ExploreByTouchHelper.INVALID_ID;
        }
        boolean isFake = patternView.cellFlags[row][column];
        // Returns an id only when the cell's cellFlags entry is true; row 2, column 0 with
        // columnCount 3 yields 7.
        return isFake ? (row * (this.patternView.columnCount) + column + 1) : ExploreByTouchHelper.INVALID_ID;
    }
}
