/*
 * Writes info-level log lines under the single tag GKWrong.
 */
package com.nordeza.gkwrongsdk.utils;

import android.util.Log;

public class LogUtilH {
    public static final String TAG = "GKWrong";

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
