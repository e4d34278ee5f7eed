// Stand-in for TedPermission (com.gun0912.tedpermission): permission state read through Android's
// own ContextCompat.checkSelfPermission and ActivityCompat.shouldShowRequestPermissionRationale.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class TedPermissionBase {
    private static final String PREFS = "TedPermissionStandIn";

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * False once a missing permission was asked for before and the system no longer shows its
     * request ("don't ask again"); only the app settings can grant it then.
     */
    public static boolean canRequestPermission(Activity activity, String... permissions) {
        SharedPreferences asked = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String permission : permissions) {
            if (!isGranted(activity, permission) && asked.getBoolean(permission, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    static void markRequested(Context context, String[] permissions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (String permission : permissions) editor.putBoolean(permission, true);
        editor.apply();
    }
}
