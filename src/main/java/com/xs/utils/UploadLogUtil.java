/*
 * Hands a log entry, prefixed with the app key, to LocalLog.e under the tag "uploadLog". It
 * reaches logcat or the log file only as LocalLog's switches and path allow.
 */
package com.xs.utils;

import android.content.Context;

import com.xs.impl.UploadLogListener;

/**
 * 日志上传：日志先记在引擎的本地日志（LocalLog）里
 */
public class UploadLogUtil {
    private static final UploadLogUtil instance = new UploadLogUtil();

    public static UploadLogUtil getInstance() {
        return instance;
    }

    public void uploadLog(Context context, String appKey, String logInfo, UploadLogListener listener) {
        LocalLog.e("uploadLog", "appKey:" + appKey + " " + logInfo);
    }
}
