/*
 * Stateless permission helpers for PermissionManager: which requested permissions still need
 * granting, splitting a result array into granted and denied lists, reading the manifest's
 * declared permissions and checking a request against them.
 */
package com.nordeza.gkenglishhear.aar.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PermissionUtils {

    /**
     * 获取未授予的权限
     *
     * @param context     context
     * @param permissions 目标权限组
     * @return null(当前6.0以下或全部允许)  非空集合 -> 未允许的部分
     */
    static ArrayList<String> getUngrantedPermissions(Context context, String[] permissions) {
        //1.  判断版本版本
        //2. 低版本不需要检查
        if (!isAboveMarshmallow()) {
            // Below API 23 permissions are granted at install, so there is nothing to ask.
            return null;
        }
        //3. 遍历权限组
        ArrayList<String> permissionList = null;
        for (String p : permissions) {
            if (context.checkSelfPermission(p) == PackageManager.PERMISSION_DENIED) {
                //3-2-1. 判断集合为空
                if (permissionList == null) {
                    // Created lazily, so the result stays null when every permission is already
                    // granted.
                    permissionList = new ArrayList<>();
                }
                permissionList.add(p);
            }
        }
        return permissionList;
    }

    /**
     * 获取失败权限
     *
     * @param permissions  权限组
     * @param grantResults 结果组
     * @return 失败权限列表
     */
    static List<String> getDeniedPermissions(String[] permissions, int[] grantResults) {
        //1.创建集合
        List<String> deniedPermissions = new ArrayList<>();
        //2.轮询遍历权限，记录获取失败的权限
        for (int i = 0; i < grantResults.length; i++) {
            // Pairs the arrays by index and runs over grantResults, so permissions must be at
            // least as long; e.g. [A, B] with [0, -1] yields [B] here and [A] from
            // getGrantedPermissions.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        return deniedPermissions;
    }


    /**
     * 检测清单文件是否有权限声明
     *
     * @param activity    activity
     * @param permissions 权限组
     */
    static void checkManifestPermissions(Activity activity, String[] permissions) {
        //1. 获取所有权限
        String[] applyPermissions = PermissionUtils.getManifestPermissions(activity);
        // A manifest declaring no permissions at all gets the null-argument form of the exception.
        if (applyPermissions == null || applyPermissions.length == 0) {
            throw new ManifestPermissionException(null);
        }
        //2. 遍历判断
        List<String> applyPermissionList = Arrays.asList(applyPermissions);
        for (String p : permissions) {
            // Throws on the first requested permission the manifest lacks; later ones are not
            // checked.
            if (!applyPermissionList.contains(p)) {
                throw new ManifestPermissionException(p);
            }
        }
    }

    /**
     * 是否是23.  进行动态权限申请
     *
     * @return
     */
    static boolean isAboveMarshmallow() {
        // True on API 23 itself as well as on later versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 获取清单文件所有权限
     *
     * @param context context
     * @return 权限组
     */
    static String[] getManifestPermissions(Context context) {
        String[] permissions = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none; a failed lookup also
            // yields null, and callers treat both like an empty array.
            return info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return permissions;
    }

    /**
     * 获取成功的权限
     *
     * @param permissions  权限
     * @param grantResults 结果
     * @return 返回允许的权限
     */
    static List<String> getGrantedPermissions(String[] permissions, int[] grantResults) {
        List<String> grantedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            // Any value other than PERMISSION_GRANTED is left out, so a result outside {0, -1}
            // counts neither as granted here nor as denied in getDeniedPermissions.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[i]);
            }
        }
        return grantedPermissions;
    }
}
