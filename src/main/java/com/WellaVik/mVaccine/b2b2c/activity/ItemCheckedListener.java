package com.WellaVik.mVaccine.b2b2c.activity;

import android.widget.CompoundButton;

import com.WellaVik.mVaccine.b2b2c.util.DebugLog;
import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;

final class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ResultLogAdapter adapter;

    public ItemCheckedListener(final ResultLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        this.adapter.getItem((Integer) compoundButton.getTag()).put(RootCheckThread.decode((Object) ""), b ? "" : DebugLog.decode((Object) ""));
    }
}
