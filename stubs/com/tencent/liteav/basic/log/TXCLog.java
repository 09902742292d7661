// Stand-in for the TRTC SDK's log settings (com.tencent.liteav.basic.log), not rebuilt: it keeps them.
package com.tencent.liteav.basic.log;

public class TXCLog {
    public static int level;
    public static boolean consoleEnabled;
    public static boolean logCompressEnabled;
    public static String logDirPath;

    public static void setLevel(int value) {
        level = value;
    }

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setLogCompressEnabled(boolean enabled) {
        logCompressEnabled = enabled;
    }

    public static void setLogDirPath(String path) {
        logDirPath = path;
    }
}
