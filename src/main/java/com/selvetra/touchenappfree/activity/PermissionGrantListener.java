/*
 * Permission callback for the permission activity. When permissions are granted it opens the
 * web-start activity, forwarding any pending result, and finishes itself. A denial does nothing,
 * so the user stays on the permission screen.
 */
package com.selvetra.touchenappfree.activity;

import android.content.Intent;

import com.gun0912.tedpermission.PermissionListener;

import java.util.List;

class PermissionGrantListener implements PermissionListener {
    
    final AF_PermissionActivity activity;

    PermissionGrantListener(AF_PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        Intent intent_wel = new Intent(activity, AF_WebStart_Activity.class);
        intent_wel.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT); 
        activity.startActivity(intent_wel);
        activity.finish();
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {
    }
}
