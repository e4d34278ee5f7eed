// Stand-in for TedPermission (com.gun0912.tedpermission): permission state read through Android's
// own ContextCompat.checkSelfPermission.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class TedPermissionBase {
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
