/*
 * Carries the logging settings: level, console output, compression and log directory. It extends
 * BaseParams.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class LogParams extends BaseParams {
    // 日志级别
    public int logLevel;

    // 是否输出Logcat
    public boolean consoleEnable;

    // 是否压缩日志
    public boolean compressEnable;

    // 日志目录
    public String logDirPath;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean getCompressEnable() {
        return compressEnable;
    }

    public boolean getConsoleEnable() {
        return consoleEnable;
    }

    /**
     * Prints all four settings. The directory is quoted so that an empty path and a null path look
     * different.
     */
    @Override
    public String toString() {
        return "LogParams{" +
                "logLevel=" + logLevel +
                ", consoleEnable=" + consoleEnable +
                ", compressEnable=" + compressEnable +
                ", logDirPath='" + logDirPath + '\'' +
                '}';
    }

    public void setCompressEnable(boolean compressEnable) {
        this.compressEnable = compressEnable;
    }

    public void setConsoleEnable(boolean consoleEnable) {
        this.consoleEnable = consoleEnable;
    }

    /**
     * The directory is null when no path was given. This class neither supplies a default
     * directory nor checks the path.
     */
    public String getLogDirPath() {
        return logDirPath;
    }

    public void setLogDirPath(String logDirPath) {
        this.logDirPath = logDirPath;
    }
}
