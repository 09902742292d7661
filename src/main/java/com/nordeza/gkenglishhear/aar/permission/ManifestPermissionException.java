/*
 * Unchecked error for a requested permission missing from the manifest, or for a manifest
 * declaring none.
 */
package com.nordeza.gkenglishhear.aar.permission;

class ManifestPermissionException extends RuntimeException {
    ManifestPermissionException(String permission) {
        super(permission == null ? "No permissions are registered in the manifest file" : permission + ": Permissions are not registered in the manifest file");
    }
}
