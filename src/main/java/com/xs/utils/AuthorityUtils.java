/*
 * Returns true only when the permission is granted; a denied or unknown permission gives false.
 */
package com.xs.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AuthorityUtils {

    /** Whether the app holds this permission. */
    public static boolean permissionChecks(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
