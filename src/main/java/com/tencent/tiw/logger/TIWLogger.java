/*
 * Turns each log call into one JSON line holding the config fields, the entry's fields and an
 * optional cost. The line is appended to a per-business file and, while console output is on, also
 * sent to logcat. logStart keeps a start time per event name in a concurrent map. logEnded removes
 * that time and passes the elapsed milliseconds, or -1 when there was no start, to the shared
 * write path.
 */
package com.tencent.tiw.logger;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志：每条日志一行 JSON，追加写入 fileDir 下的 tiwlog_业务名.log；enableConsole 后同时输出到 logcat。
 * logStart/logEnded 成对使用，logEnded 记录自 logStart 起的耗时。
 */
public class TIWLogger {
    private static final String TAG = "TIWLogger";
    /** 进程内唯一的随机数，所有 logger 共用 */
    private static final int[] PRIORITY = {Log.DEBUG, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ASSERT};
    /**
     * nextInt(Integer.MAX_VALUE) returns 0 to Integer.MAX_VALUE - 1, so the string never has a
     * minus sign.
     */
    private static final String GLOBAL_RANDOM = String.valueOf(new SecureRandom().nextInt(Integer.MAX_VALUE));

    private final String sessionId = UUID.randomUUID().toString();
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();
    private TIWLoggerConfig config = new TIWLoggerConfig();
    private boolean console = false;

    public TIWLogger(Context context) {
        // setConfig replaces the whole config object, so this files-folder default survives only
        // if the new config carries it in fileDir.
        config.fileDir = context.getFilesDir().toString();
    }

    public void setConfig(TIWLoggerConfig config) {
        this.config = config;
    }

    public void enableConsole(boolean enable) {
        console = enable;
    }

    public String getGlobalRandom() {
        return GLOBAL_RANDOM;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void logStart(String event) {
        startTimes.put(event, System.currentTimeMillis());
    }

    public void logEnded(String event, TIWLogParam param) {
        // remove rather than get, so each start pairs with one end; a second logEnded for the same
        // event logs without a cost.
        Long start = startTimes.remove(event);
        write(param, start == null ? -1 : System.currentTimeMillis() - start);
    }

    public void log(TIWLogParam param) {
        write(param, -1);
    }

    /**
     * synchronized, so lines written by several threads through this logger do not interleave in
     * the file.
     */
    private synchronized void write(TIWLogParam param, long cost) {
        String line;
        try {
            JSONObject json = new JSONObject()
                    .put("time", System.currentTimeMillis())
                    .put("level", param.level)
                    .put("business", config.business)
                    .put("sdkAppId", config.sdkAppId)
                    .put("enterId", config.enterId)
                    .put("roomId", config.roomId)
                    .put("userId", config.userId)
                    .put("nativeSdkVersion", config.nativeSdkVersion)
                    .put("webSdkVersion", config.webSdkVersion)
                    .put("sessionId", sessionId)
                    .put("module", param.module)
                    .put("actionName", param.actionName)
                    .put("actionParam", param.actionParam)
                    .put("actionExt", param.actionExt)
                    .put("errorCode", param.errorCode)
                    .put("errorDesc", param.errorDesc)
                    .put("errorStack", param.errorStack);
            // A cost of -1 leaves the field out rather than writing a negative time.
            if (cost >= 0) {
                json.put("cost", cost);
            }
            line = json.toString();
        } catch (JSONException e) {
            return;
        }
        if (console) {
            // Clamps the level to 0..5 before indexing: level 3 maps to WARN, 9 to ASSERT and -1
            // to DEBUG.
            Log.println(PRIORITY[Math.max(0, Math.min(param.level, 5))], TAG, line);
        }
        File dir = new File(config.fileDir);
        // If the folder is missing and cannot be created, the entry is dropped after any console
        // output.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, "tiwlog_" + config.business + ".log"), true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            Log.w(TAG, "write log failed", e);
        }
    }
}
