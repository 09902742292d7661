/*
 * Asks an activity for the runtime permissions it still lacks, in one system request. Each
 * permission is checked and only the denied ones are passed on; the result arrives through the
 * activity's permission callback with the given requestCode.
 */
package com.example.keylibrary.utils;

import android.app.Activity;

import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请请求工具类
 *
 */

public class PermissionUtils {

       /**
       * 检查并请求权限
       * @param activity    调用的Activity
       * @param requestCode 自定义的请求码
       * @param permissions 需要申请的权限，支持一次性请求多个权限
       */
      public static void checkAndRequestPermissions(Activity activity,
                                                    int           requestCode,
                                                    String...     permissions) {
          // Sized to the input count, since at most every permission can be missing.
          List<String> todoPermissionList = new ArrayList<>(permissions.length);
          for (String permission : permissions) {
               // Only PERMISSION_DENIED is collected; a permission reported as
               // PERMISSION_DENIED_APP_OP is not added to the request.
               if (PermissionChecker.checkSelfPermission(activity, permission)
                            == PermissionChecker.PERMISSION_DENIED) {
                            // 当前未获得到该权限，添加到申请权限列表中
                            todoPermissionList.add(permission);
                 }
             }
          // When all are already granted, no request is made, so the activity receives no
          // permission callback for this requestCode.
          if (!todoPermissionList.isEmpty()) {
               // Activity.requestPermissions exists from API 23 onward.
               activity.requestPermissions(
                                           todoPermissionList.toArray(new String[todoPermissionList.size()]),
                                           requestCode);
             }
     }
}
