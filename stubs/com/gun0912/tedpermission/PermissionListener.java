// Stand-in for the TedPermission library's listener (not served by Maven Central).
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
