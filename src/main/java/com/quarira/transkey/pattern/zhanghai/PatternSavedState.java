/*
 * Carries the pattern across recreation as cell indices plus the display mode's ordinal. Both
 * constructors and writeToParcel touch the fields in the same order, cells then mode.
 */
package com.quarira.transkey.pattern.zhanghai;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/** The pattern view's state across a configuration change: the cell indices and the display mode. */
class PatternSavedState extends View.BaseSavedState {
    /**
     * Android looks this field up by name when it recreates the state from a Parcel.
     */
    public static final Parcelable.Creator<PatternSavedState> CREATOR = new PatternSavedStateCreator();

    final int[] cells;
    final int displayMode;

    PatternSavedState(Parcelable superState, int[] cells, int displayMode) {
        super(superState);
        this.cells = cells;
        this.displayMode = displayMode;
    }

    PatternSavedState(Parcel in) {
        super(in);
        // Reads in the order writeToParcel wrote, after the superclass state.
        cells = in.createIntArray();
        displayMode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeIntArray(cells);
        out.writeInt(displayMode);
    }
}
