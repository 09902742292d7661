/*
 * Runtime permission requests built as a chain: with or initialize binds an activity,
 * withPermissions sets the list, and request either answers at once or parks the callback under a
 * request code and attaches a PermissionFragment. The static onRequestPermissionsResult later
 * looks up that code, reports the granted and denied lists, and drops the entry. The pending map
 * and the last request time are static, so every instance shares them.
 */
package com.nordeza.gkenglishhear.aar.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class PermissionManager {

    /**
     * 权限请求回调
     */
    private static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();

    private Activity activity;
    private String[] permissions;
    /**
     * 上次请求权限的时间，用于判断失败回调是否过快
     */
    private static long lastRequestTime = 0;

    /**
     * 申请的目标的 activity
     *
     * @param activity 申请权限的目标 activity
     * @return PermissionManager 返回PermissionManager，链式调用
     */
    public static PermissionManager with(Activity activity) {
        return new PermissionManager(activity);
    }
    /* 私有构造方法 */

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    /* 处理回调部分 */
    /**
     * 处理权限回调
     *
     * @param requestCode        权限请求码
     * @param requestPermissions 请求的权限组
     * @param grantResults       对应的权限的授权情况{-1，0}
     */
    static void onRequestPermissionsResult(int requestCode, String[] requestPermissions, int[] grantResults) {
        // Codes not in the map, e.g. ones already handled, are ignored.
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        //判断已经授权的权限 -> 这也是可能出现的情况(分开多权限请求时候,可能部分允许部分失败)
        List<String> grantedPermissions = PermissionUtils.getGrantedPermissions(requestPermissions, grantResults);
        // An empty result array is an interrupted request, which counts as refused.
        if (requestPermissions.length > 0 && grantedPermissions.size() == requestPermissions.length) {
            callback.onPermissionResult(grantedPermissions, true);
        } else {
            // 0-2 . 设置申请权限失败回调
            List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(requestPermissions, grantResults);
            // quickAction is true when the result came within 200 ms of the latest request from
            // any instance, e.g. after 150 ms; errorPermission runs before any partial-grant
            // report.
            callback.errorPermission(deniedPermissions, (System.currentTimeMillis() - lastRequestTime) < 200);
            if (!grantedPermissions.isEmpty()) {
                //0-3. 设置申请权限成功回调
                callback.onPermissionResult(grantedPermissions, false);
            }
        }
        // Removed only after dispatch, which frees the code for reuse.
        pendingCallbacks.remove(requestCode);
    }

    public static void initialize(Context context) {
        PermissionConfig.init(context, false);
    }

    /** initialize, then with: the form the screens call. */
    public static PermissionManager initialize(Activity activity) {
        initialize((Context) activity);
        return with(activity);
    }

    /** Opens the app's page in the system settings, where the user grants what was refused for good. */
    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that is not an activity start the settings screen.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 设置权限
     *
     * @param permissions 权限组
     * @return PermissionManager
     */
    public PermissionManager withPermissions(String... permissions) {
        // Stores the array as given; requestPermissions replaces it with the manifest list when it
        // is null or empty.
        this.permissions = permissions;
        return this;
    }

    /**
     * 开始请求权限
     *
     * @param callback 权限请求回调
     */
    public void request(PermissionCallback callback) {
        requestPermissions(callback);
    }

    public void requestPermissions(PermissionCallback callback) {
        //1. 检查权限组
        if (permissions == null || permissions.length == 0) {
            // With no list set, every permission declared in the manifest is requested.
            permissions = PermissionUtils.getManifestPermissions(activity);
        }
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("The requested permission cannot be empty");
        }
        //2. 检查 activity 与回调
        if (activity == null) {
            throw new IllegalArgumentException("The activity is empty");
        } else if (callback == null) {
            throw new IllegalArgumentException("The permission request callback interface must be implemented");
        }
        //3. 生成一个随机码，防止出现重复请求码
        int requestCodes = 0;
        // Draws from 0..254 and draws again while the code is still pending, so two open requests
        // never share a code.
        do {
            requestCodes = new Random().nextInt(255);
        } while (pendingCallbacks.get(requestCodes) != null);
        // Null here means either a device below API 23 or nothing left to grant, and the callback
        // then gets the whole requested list; a non-null list is never empty.
        ArrayList<String> ungrantedPermissions = PermissionUtils.getUngrantedPermissions(activity, this.permissions);

        //4. 不需要申请时，直接返回申请成功
        if (ungrantedPermissions == null) {
            //返回全部的权限组
            callback.onPermissionResult(Arrays.asList(permissions), true);
        } else {
            pendingCallbacks.put(requestCodes, callback);
            lastRequestTime = System.currentTimeMillis();
            // Checks the whole requested list, not only the ungranted part, and throws
            // ManifestPermissionException on any undeclared permission before the fragment is
            // attached.
            PermissionUtils.checkManifestPermissions(activity, permissions);
            PermissionFragment.newInstance(ungrantedPermissions, requestCodes).attach(activity);
        }
    }

}
