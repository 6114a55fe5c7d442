/*
 * Requests runtime permissions when the Next button is pressed, using TedPermission. The request
 * carries the grant listener, a settings shortcut, a denied message and a close label. It asks for
 * one permission on SDK 30 and above and two below it, and the result goes to
 * PermissionGrantListener.
 */
package com.selvetra.touchenappfree.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;
import com.selvetra.touchenappfree.R;
import com.selvetra.touchenappfree.util.AFSiteIDManager;
import com.selvetra.touchenappfree.util.TransKeyIntentBuilder;

public class AF_PermissionActivity extends BaseActivity {
    PermissionListener permissionListener;
    
    public AF_PermissionActivity() {
        // Built in the constructor so the listener already exists before any click can use it.
        this.permissionListener = new PermissionGrantListener(this);
    }
    
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.af_permission_activity);
        final Button button = this.findViewById(R.id.btnNext);
        button.setOnClickListener(view -> {
            final TedPermission.Builder builder = TedPermission.create();
            // 17039370 is android.R.string.ok, used as the close label on the denied dialog.
            builder.setPermissionListener(this.permissionListener).setGotoSettingButton(true).setDeniedMessage(AFSiteIDManager.decodeString("")).setDeniedCloseButtonText(17039370);
            if (Build.VERSION.SDK_INT >= 30) {
                builder.setPermissions(TransKeyIntentBuilder.decryptString(""));
            }
            else {
                builder.setPermissions(AFSiteIDManager.decodeString(""), TransKeyIntentBuilder.decryptString(""));
            }
            // check() starts the request; the outcome arrives through permissionListener rather
            // than as a return value.
            builder.check();
        });
    }
}
