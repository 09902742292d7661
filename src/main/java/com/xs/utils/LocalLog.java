/*
 * Sends error lines to logcat, to an appended file, to both or to neither, as set by static
 * switches. The switches start off false, so nothing comes out until switchLog turns one on. The
 * file target also needs setLogPath first.
 */
package com.xs.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地日志：写入 logPath 下的 fileName.log，或输出到 logcat
 */
public class LocalLog {
    private static String defaultTag = "LocalLog";
    private static String fileName = "log";
    private static String logPath;
    private static boolean toLogcat;
    private static boolean toFile;

    public static void setDefalutTag(String tag) {
        defaultTag = tag;
    }

    public static void setFileName(String name) {
        fileName = name;
    }

    public static void setLogPath(String path) {
        logPath = path;
    }

    public static void switchLog(boolean logcat, boolean file) {
        toLogcat = logcat;
        toFile = file;
    }

    public static synchronized void e(String tag, String msg) {
        if (toLogcat) {
            Log.e(defaultTag, tag + ": " + msg);
        }
        if (toFile && logPath != null) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            // The file is opened in append mode on each call, which keeps earlier lines. The
            // class-wide lock from synchronized keeps lines from two threads apart. For example,
            // e("net", "down") appends "<time> E/LocalLog net: down" to log.log under logPath.
            try (FileWriter writer = new FileWriter(new File(logPath, fileName + ".log"), true)) {
                writer.write(time + " E/" + defaultTag + " " + tag + ": " + msg + "\n");
            } catch (IOException e) {
                // A failed write is reported to logcat as a warning even when toLogcat is off, and
                // that line is lost.
                Log.w(defaultTag, "LocalLog", e);
            }
        }
    }
}
