package com.WellaVik.mVaccine.b2b2c.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.ScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;

/**
 * The module's start screen from another version, whose buttons this package's listeners serve: the full
 * scan on the scan screen, the mini scan in the quiet scan's dialog, the UI scan and the engine versions.
 * It has no manifest entry.
 */
public class MainActivity extends Activity {

    void scan_full() {
        startActivity(new Intent(this, ScanActivity.class));
    }

    void scan_mini() {
        startActivity(new Intent(this, BackgroundScanActivity.class));
    }

    /** UiScanActivity is named in the manifest and started by its name. */
    void scan_ui() {
        startActivity(new Intent().setClassName(this, "com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity"));
    }

    void getVersion() {
        new AlertDialog.Builder(this)
                .setMessage(CommonUtil.getLocalPatternVersion(getApplicationContext()) + "\n"
                        + CommonUtil.getLocalEngineVersion(getApplicationContext()))
                .setPositiveButton(android.R.string.ok, new DismissListener(this))
                .show();
    }
}
