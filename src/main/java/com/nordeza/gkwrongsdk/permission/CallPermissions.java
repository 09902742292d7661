/*
 * with() and permission() set up a request on an Activity. request() first filters out the
 * permissions already granted and answers at once if none are left. Otherwise it registers a
 * launcher on the activity's ActivityResultRegistry under a fresh key and asks for the missing
 * ones. Its callback unregisters the launcher and sorts the full requested list into granted and
 * denied. A mixed answer calls both listener methods.
 */
package com.nordeza.gkwrongsdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限：已全部授予时直接回调，否则向用户申请，结果分成授予的和拒绝的两组回调。
 */
public class CallPermissions {
    /**
     * A shared counter that makes each registry key unique (CallPermissions0, CallPermissions1 and
     * so on), so two requests never share a key.
     */
    private static int requests;
    private final Activity activity;
    private String[] permissions = new String[0];

    private CallPermissions(Activity activity) {
        this.activity = activity;
    }

    public static CallPermissions with(Activity activity) {
        return new CallPermissions(activity);
    }

    /**
     * Replaces any earlier list rather than adding to it.
     */
    public CallPermissions permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Reports the whole requested list. With no permissions given, this path reports an
            // empty list as all granted.
            listener.onPermissionResult(Arrays.asList(permissions), true);
            return;
        }
        // A one-element array, so the callback lambda can reach the launcher it was registered
        // with.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // The activity must be a ComponentActivity or the cast throws. Registering directly on the
        // registry, without a lifecycle owner, is allowed after the activity has started.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("CallPermissions" + requests++,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // Unregistered inside its own callback, so each launcher is used once.
                    launcher[0].unregister();
                    report(result, listener);
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    private void report(Map<String, Boolean> result, OnPermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean quick = false;
        for (String permission : permissions) {
            // Checks the live state as well as the result map, because the map holds only the
            // permissions that were asked for. Those already granted before the request are
            // missing from it.
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
                    || Boolean.TRUE.equals(result.get(permission))) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // quick becomes true if any denied permission has no rationale to show. For
                // example, camera denied with rationale true and storage denied with rationale
                // false gives quick true.
                quick |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (!granted.isEmpty()) {
            // isAll is true only when nothing was denied.
            listener.onPermissionResult(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            listener.errorPermission(denied, quick);
        }
    }

    /**
     * 打开本应用的权限设置页
     */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
