/*
 * Gates in front of android.util.Log: d, w and e pass tag and message straight through while the
 * shared static flag stays on. The flag is true from the start, and setOutputLog(false) silences
 * all three at once.
 */
package com.xs.utils;

import android.util.Log;

/**
 * 引擎日志，setOutputLog(false) 后不再输出
 */
public class LogUtil {
    private static boolean output = true;

    public static void setOutputLog(boolean isOutput) {
        output = isOutput;
    }

    public static void d(String tag, String msg) {
        if (output) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (output) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (output) {
            Log.e(tag, msg);
        }
    }
}
