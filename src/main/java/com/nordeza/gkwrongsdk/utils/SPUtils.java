/*
 * Wraps one private SharedPreferences file, cuoti_sdk, opened from the application context.
 * getInstance replaces the shared instance on each call with a non-null context; every instance
 * reads the same file. Writes use apply, so they return before the data reaches disk.
 */
package com.nordeza.gkwrongsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 错题本的本地存储。getString 对没有的键返回 null，getInt 返回 -1。
 */
public class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences preferences;

    private SPUtils(Context context) {
        // The application context is used, so no activity is held.
        preferences = context.getApplicationContext().getSharedPreferences("cuoti_sdk", Context.MODE_PRIVATE);
    }

    /**
     * A null context (a detached fragment's activity) reuses the store opened last.
     */
    public static synchronized SPUtils getInstance(Context context) {
        if (context != null) {
            instance = new SPUtils(context);
        }
        // Returns null if every call so far has passed a null context.
        return instance;
    }

    public void put(String key, String value) {
        // apply() updates memory at once, so a following get sees the value before it is written
        // to disk.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    /**
     * Missing keys read as false.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * Lets callers tell a stored -1 apart from a missing key.
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
