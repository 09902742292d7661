package com.nordeza.gkenglishhear.aar.permission;

import android.content.Context;

/** The permission requests' settings: the app they are made for and whether they log. */
public final class PermissionConfig {
    static Context context;
    static boolean debug;

    private PermissionConfig() {
    }

    public static void init(Context context, boolean debug) {
        // Only the application context is kept, so the static field never holds an Activity passed
        // in.
        PermissionConfig.context = context.getApplicationContext();
        PermissionConfig.debug = debug;
    }
}
