package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DebugLog;
import com.WellaVik.mVaccine.b2b2c.util.HttpRequestData;

final class VersionInfoClickListener implements View.OnClickListener {
    public final Activity activity;

    public VersionInfoClickListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final String localPatternVersion = CommonUtil.getLocalPatternVersion(this.activity.getApplicationContext());
        final String localEngineVersion = CommonUtil.getLocalEngineVersion(this.activity.getApplicationContext());
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(DebugLog.decode((Object) ""));
        builder.setPositiveButton(HttpRequestData.decode((Object) ""), new DismissDialogListener(this));
        final StringBuilder sb = new StringBuilder();
        sb.insert(0, DebugLog.decode((Object) ""));
        sb.append(localPatternVersion);
        sb.append(HttpRequestData.decode((Object) ""));
        sb.append(localEngineVersion);
        builder.setMessage(sb.toString());
        builder.show();
    }
}
