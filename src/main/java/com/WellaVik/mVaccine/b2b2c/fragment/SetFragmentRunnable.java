/*
 * Holds a fragment id, a mode and int parameters from a RootScanTask, then passes them to
 * setFragment on the UiScanActivity hosting the task's fragment. Holding the arguments lets the
 * call wait until the runnable runs.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;

final class SetFragmentRunnable implements Runnable {
    public final RootScanTask owner;
    public final int fragmentId;
    public final int mode;
    public final int[] params;

    public SetFragmentRunnable(RootScanTask owner, int fragmentId, int mode, int[] params) {
        this.owner = owner;
        this.fragmentId = fragmentId;
        this.mode = mode;
        this.params = params;
    }

    /**
     * The fragment must be attached to a UiScanActivity at run time, or the cast or the call
     * fails.
     */
    public void run() {
        ((UiScanActivity) owner.fragment.getActivity()).setFragment(fragmentId, mode, params);
    }
}
