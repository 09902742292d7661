package com.nordeza.gkwrongsdk.permission;

import java.util.List;

/**
 * One request may call both methods, granted first and then denied.
 */
public interface OnPermissionListener {
    /**
     * @param granted 已授予的权限
     * @param isAll   是否全部授予
     */
    void onPermissionResult(List<String> granted, boolean isAll);

    /**
     * @param denied 被拒绝的权限
     * @param quick  是否被永久拒绝（不再询问）
     */
    void errorPermission(List<String> denied, boolean quick);
}
