/*
 * newInstance packs the permission list and request code into the arguments, and attach commits
 * the fragment under its own toString() as tag. onAttach reads those arguments back and starts the
 * system request at once. The answer goes to the static
 * PermissionManager.onRequestPermissionsResult before the fragment removes itself, so each request
 * needs a fresh instance.
 */
package com.nordeza.gkenglishhear.aar.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * A fragment without a view that asks the user for the permissions, hands the answer to
 * PermissionManager and takes itself off again.
 */
public class PermissionFragment extends Fragment {
    private static final String PERMISSIONS = "permissions";
    private static final String REQUEST_CODE = "request_code";

    public static PermissionFragment newInstance(ArrayList<String> permissions, int requestCode) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(PERMISSIONS, permissions);
        args.putInt(REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The activity must be a FragmentActivity or the cast throws. commitAllowingStateLoss lets the
     * add go through even after the activity has saved its state.
     */
    public void attach(Activity activity) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(this, toString()).commitAllowingStateLoss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The arguments exist only when the fragment was made through newInstance.
        ArrayList<String> permissions = getArguments().getStringArrayList(PERMISSIONS);
        requestPermissions(permissions.toArray(new String[0]), getArguments().getInt(REQUEST_CODE));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded before the removal, so PermissionManager hears it even if
        // removing fails to commit.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
