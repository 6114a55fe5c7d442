/*
 * Writes into a shared settings map each time a compound button is toggled, under the key returned
 * by RootCheckThread.keyOf. Checking stores a literal value and unchecking stores a Labels.label
 * result, so the map holds the value from the latest toggle.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CompoundButton;

import com.WellaVik.mVaccine.b2b2c.util.Labels;
import com.WellaVik.mVaccine.b2b2c.util.RootCheckThread;

import java.util.Map;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final ResultListAdapter owner;
    public final Map settings;

    public CheckedChangeListener(ResultListAdapter owner, Map map) {
        this.owner = owner;
        this.settings = map;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        String str;
        Map map = this.settings;
        if (isChecked) {
            str = "";
        } else {
            str = Labels.label("");
        }
        map.put(RootCheckThread.keyOf((Object) ""), str);
    }
}
