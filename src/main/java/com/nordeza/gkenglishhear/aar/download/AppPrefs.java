/*
 * Keeps this SDK's settings in two private SharedPreferences files: login data goes to "code" and
 * general key-value settings go to "share_data". One shared instance serves the instance methods,
 * built from the Context given on the first getInstance call. Static helpers return the audio
 * cache folder, check whether a file exists and read the app version code. Every write ends in
 * EditorCompat, which uses apply when it can and otherwise commit.
 */
package com.nordeza.gkenglishhear.aar.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppPrefs {

    private static AppPrefs instance;
    private Context context;

    private AppPrefs(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from building two instances. A Context
     * passed on any later call is ignored.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds the app's external files path by hand: for package a.b the result is <external
     * root>/Android/data/a.b/files/audio/. The trailing slash lets callers append a file name
     * directly, as AudioPlayer does.
     */
    public static String getAudioDir(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "Android/data/" + context.getPackageName() + "/files/audio/";
    }

    public static boolean fileExists(File file) {
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 返回当前程序版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup throws NameNotFoundException, so 0 means the version
        // could not be read.
        int versionCode = 0;
        try {
            String packageName = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public String getUserId() {
        // Reads the id written by saveLoginInfo; an empty string means no login has been saved.
        if (context.getSharedPreferences("code", Context.MODE_PRIVATE) != null) {
            return (context.getSharedPreferences("code", Context.MODE_PRIVATE).getString("english_user_id", ""));
        }
        return "";
    }

    /**
     * Picks the typed putter from the value's runtime class. Any other type is stored as its
     * toString, so a Double 1.5 becomes the string "1.5". A null value reaches value.toString()
     * and throws NullPointerException.
     */
    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            String v = (String) value;
            editor.putString(key, v);
        } else if (value instanceof Integer) {
            int v = (int) value;
            editor.putInt(key, v);
        } else if (value instanceof Boolean) {
            boolean v = (boolean) value;
            editor.putBoolean(key, v);
        } else if (value instanceof Float) {
            float v = (float) value;
            editor.putFloat(key, v);
        } else if (value instanceof Long) {
            long v = (Long) value;
            editor.putLong(key, v);
        } else {
            String v = value.toString();
            editor.putString(key, v);
        }
        EditorCompat.commitEditor(editor);
    }

    public void saveLoginInfo(String authToken, String languageUserId, String languageCode) {
        SharedPreferences.Editor editor = context.getSharedPreferences("code", Context.MODE_PRIVATE).edit();
        // These go to "code", a separate file from the "share_data" file used by putValue and the
        // getters below.
        editor.putString("english_code", languageCode);
        editor.putString("english_auth_token", authToken);
        editor.putString("english_user_id", languageUserId);
        EditorCompat.commitEditor(editor);
    }

    /**
     * Looks only in "share_data", so keys saved by saveLoginInfo are not found here.
     */
    public boolean contains(String key) {
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE).contains(key);
    }

    public String getAuthToken() {
        if (context.getSharedPreferences("code", Context.MODE_PRIVATE) != null) {
            return context.getSharedPreferences("code", Context.MODE_PRIVATE).getString("english_auth_token", "");
        }
        return "";
    }

    public boolean getBoolean(String key) {
        // 未保存时默认为 true
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public String getString(String key) {
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE).getString(key, "");
    }


    private static class EditorCompat {
        /**
         * Looked up once, when the class loads. It is null if Editor has no apply method, and then
         * commitEditor always uses commit.
         */
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                Class[] noArgs = new Class[0];
                return SharedPreferences.Editor.class.getMethod("apply", noArgs);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * apply updates memory at once and writes the file in the background, while commit writes
         * synchronously. If the reflective call throws any of the caught exceptions, control falls
         * through to commit so the change is still written.
         */
        public static void commitEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

            editor.commit();
        }
    }
}
