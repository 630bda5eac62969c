/*
 * Checks runtime permissions one by one with ContextCompat and returns false at the first one not
 * granted. Called with no permissions, it skips the loop and returns true.
 */
package com.quarivik.utils.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    /**
     * True when every given runtime permission is granted.
     */
    public static boolean checkPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
