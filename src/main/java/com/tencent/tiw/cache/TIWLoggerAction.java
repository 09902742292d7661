/*
 * String labels used as the business, module and event or action names in log entries.
 */
package com.tencent.tiw.cache;

public class TIWLoggerAction {
    public static String Business = "tiw_cache";
    public static String Module = "native";

    //动作
    public static String InitX5 = "initX5";
    public static String SetConfig = "setConfig";
    public static String CopyAsset = "copyAsset";
    public static String Proxy = "proxy";
}
