/*
 * Static facade over a single shared TIWLogger: initLogger builds or configures it, and every
 * other method forwards to it, so initLogger must run before any logging call. The level helpers
 * all funnel into log, which builds a TIWLogParam through logParam. logStart and logEnd bracket a
 * named span. logEnd fills its own TIWLogParam and falls back to the TCICManager user agent for
 * the extension field. globalRandom and sessionId read identifiers back from the same logger.
 */
package com.tencent.tcic.common.log;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.core.Config;
import com.tencent.tiw.logger.TIWLogParam;
import com.tencent.tiw.logger.TIWLogger;
import com.tencent.tiw.logger.TIWLoggerConfig;

public class Logger {
    /**
     * Shared by all methods; it stays null until an initLogger overload runs, so any log call
     * before that throws a NullPointerException.
     */
    public static TIWLogger logger;

    /**
     * Always replaces the logger with a new instance and applies a default config built from
     * Config.BUSINESS and Config.SDK_APP_ID, zero room and enter ids, an empty user id, and the
     * app's internal files directory for storage.
     */
    public static void initLogger(Context context) {
        logger = new TIWLogger(context);
        TIWLoggerConfig config = new TIWLoggerConfig();
        config.nativeSdkVersion = "1.0.0.58";
        config.webSdkVersion = TCICConstants.CORE_VERSION;

        //业务名
        config.business = Config.BUSINESS;

        //房间Id
        config.enterId = 0;

        //appId
        config.sdkAppId = Config.SDK_APP_ID;

        //房间号
        config.roomId = 0;

        //用户Id
        config.userId = "";

        //日志存储路径
        config.fileDir = context.getFilesDir().toString();

        logger.setConfig(config);
    }

    /**
     * Unlike the one-argument overload, this keeps an existing logger and only swaps its config,
     * creating a logger only when none exists yet.
     */
    public static void initLogger(Context context, final TIWLoggerConfig config) {
        if (logger == null)
            logger = new TIWLogger(context);
        logger.setConfig(config);
    }

    /**
     * An empty or null actionParam becomes an empty string, while an empty actionExt or errStr
     * leaves its field unset rather than blank; for a throwable only the top stack frame is kept
     * as errorStack.
     */
    public static TIWLogParam logParam(int level, String module, String actionName, String actionParam, String actionExt, int errCode, String errStr, Throwable e) {
        TIWLogParam logParam = new TIWLogParam();
        logParam.level = level;
        logParam.module = module;
        logParam.actionName = actionName;
        logParam.actionParam = TextUtils.isEmpty(actionParam) ? "" : actionParam;
        if (!TextUtils.isEmpty(actionExt))
            logParam.actionExt = actionExt;
        logParam.errorCode = errCode;
        if (!TextUtils.isEmpty(errStr))
            logParam.errorDesc = errStr;
        if (e != null)
            logParam.errorStack = e.getStackTrace()[0].toString();

        return logParam;
    }

    public static void logStart(String logName) {
        logger.logStart(logName);
    }

    /**
     * 日志结束函数，用于记录函数生命周期的结束
     *
     * @param logName            日志名字，用于在上报日志时作为服务端校验字段
     * @param level              日志的输出等级，支持debug, info, warn, error, fatal。
     * @param module             填写输出日志的模块或者对象
     * @param actionName         填写函数名等执行操作，可以为空
     * @param actionParam        填写一些函数调用时的参数，例如 userId, roomId 等等
     * @param actionExt          A、如果actionExt为空，则默认赋值为user agent；B、如果actionExt不为空，则使用actionExt
     * @param errCode            服务端返回的错误码
     * @param errStr             服务端返回的错误描述
     * @param funcStackThrowable 用于记录调用栈，可以为空
     */
    public static void logEnd(String logName, int level, String module, String actionName, String actionParam, String actionExt, int errCode, String errStr, Throwable funcStackThrowable) {
        TIWLogParam logParam = new TIWLogParam();
        logParam.level = level;
        logParam.module = module;
        logParam.actionName = actionName;
        actionParam = TextUtils.isEmpty(actionParam) ? "" : actionParam;
        // Wraps the parameters in parentheses, so "userId=7" is recorded as "(userId=7)" and an
        // empty or null value as "()".
        logParam.actionParam = "(" + actionParam + ")";
        if (!TextUtils.isEmpty(actionExt)) {
            logParam.actionExt = actionExt;
        } else {
            // Needs TCICManager to hold a config, since the user agent is read from it whenever no
            // extension is supplied.
            logParam.actionExt = TCICManager.getInstance().getConfig().getUserAgent();
        }
        logParam.errorCode = errCode;
        if (!TextUtils.isEmpty(errStr))
            logParam.errorDesc = errStr;
        if (funcStackThrowable != null && funcStackThrowable.getStackTrace()[0] != null)
            logParam.errorStack = funcStackThrowable.getStackTrace()[0].toString();
        logger.logEnded(logName, logParam);
    }

    /**
     * d, i, w, e and f pass levels 1 to 5 in that order, never with an extension except the
     * four-argument i; d and the three-argument i and w send error code 0.
     */
    public static void d(String module, String method, String log) {
        log(1, module, method, log, null, 0, null, null);
    }

    public static void i(String module, String method, String log) {
        log(2, module, method, log, null, 0, null, null);
    }

    public static void w(String module, String method, String log) {
        log(3, module, method, log, null, 0, null, null);
    }

    public static void e(String module, String method, String log, int errCode, String errMsg) {
        log(4, module, method, log, null, errCode, errMsg, null);
    }

    public static void e(String module, String method, String log, int errCode, String errMsg, Throwable throwable) {
        log(4, module, method, log, null, errCode, errMsg, throwable);
    }

    public static void f(String module, String method, String log, int errCode, String errMsg) {
        log(5, module, method, log, null, errCode, errMsg, null);
    }

    public static void f(String module, String method, String log, int errCode, String errMsg, Throwable throwable) {
        log(5, module, method, log, null, errCode, errMsg, throwable);
    }

    public static void i(String module, String method, String log, String ext) {
        log(2, module, method, log, ext, 0, null, null);
    }

    public static void w(String module, String method, String log, int errCode, String errMsg) {
        log(3, module, method, log, null, errCode, errMsg, null);
    }

    public static void i(String module, String method, String log, int errCode, String errMsg) {
        log(2, module, method, log, null, errCode, errMsg, null);
    }

    /**
     * Single sink for every level helper; it passes the throwable through so logParam can record
     * its top frame.
     */
    public static void log(int level, String module, String method, String log, String ext, int errCode, String errMsg, Throwable throwable) {
        TIWLogParam param = logParam(level, module, method, log, ext, errCode, errMsg, throwable);
        logger.log(param);
    }

    public static String globalRandom() {
        return logger.getGlobalRandom();
    }

    public static String sessionId() {
        return logger.getSessionId();
    }
}
