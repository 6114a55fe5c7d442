// Stand-in for the TedPermission library (not served by Maven Central): asks Android's own
// permission state and answers the listener; it shows no dialog of its own.
package com.gun0912.tedpermission.normal;

import android.content.Context;
import android.content.pm.PackageManager;

import com.gun0912.tedpermission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the permissions' current grant state to the listener but never requests them, unlike the
 * TedPermission library, which asks the user for them at runtime; the denied-message and
 * settings-button options are ignored.
 */
public class TedPermission {

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private PermissionListener listener;
        private String[] permissions = new String[0];
        private Context context;

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            if (listener instanceof Context) context = (Context) listener;
            return this;
        }

        public Builder setGotoSettingButton(boolean show) {
            return this;
        }

        public Builder setDeniedMessage(String message) {
            return this;
        }

        public Builder setDeniedCloseButtonText(int resId) {
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            List<String> denied = new ArrayList<>();
            Context ctx = context != null ? context : android.app.ActivityThread.currentApplication();
            for (String p : permissions) {
                if (ctx.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
            }
            if (denied.isEmpty()) listener.onPermissionGranted();
            else listener.onPermissionDenied(denied);
        }
    }
}
