/*
 * Checks that PermissionUtils.checkAndRequestPermissions asks the activity, under the given
 * request code, only for permissions not yet granted, and makes no request at all when every one
 * is already granted.
 */
package com.example.keylibrary.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void asksOnlyForTheDeniedPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // CAMERA is granted for the whole application, so of the two names only RECORD_AUDIO is
        // still denied.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        PermissionUtils.checkAndRequestPermissions(activity, 7, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // A separate activity is used so its last request starts out null; on the first activity
        // the earlier request would still be showing.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.checkAndRequestPermissions(other, 8, Manifest.permission.CAMERA);
        assertNull(shadowOf(other).getLastRequestedPermission());
    }
}
