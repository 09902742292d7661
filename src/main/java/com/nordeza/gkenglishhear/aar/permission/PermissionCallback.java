/*
 * Receives granted permissions with an all-granted flag, and denied ones with a quick-reply flag.
 */
package com.nordeza.gkenglishhear.aar.permission;

import java.util.List;

public interface PermissionCallback {
    void onPermissionResult(List<String> grantedPermissions, boolean isAll);

    void errorPermission(List<String> deniedPermissions, boolean quickAction);
}
