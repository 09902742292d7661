package com.nordeza.gkenglishhear.aar.download;

import android.app.Activity;

public class SchemeChecker {

    public static boolean isAllowedScheme(Activity activity, String url) {
        boolean isAllowedSheme = false;
        if (url.contains("nordeza://")) {
            int len = url.length();
            if (url.contains("?")) {
                len = url.indexOf("?");
            }
            // The substring starts at a fixed offset of 10, so the scheme is expected at the very
            // start of url.
            String name = url.substring("nordeza://".length(), len);
            String[] allowNames = {"setting", "login"};
            for (String allowName : allowNames) {
                if (allowName.equals(name)) {
                    isAllowedSheme = true;
                    break;
                }
            }
        }

        return isAllowedSheme;
    }
}
