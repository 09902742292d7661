package com.tencent.tiw.logger;

/**
 * 一条日志的内容，level：1 debug，2 info，3 warn，4 error，5 fatal
 */
public class TIWLogParam {
    /**
     * level defaults to 2 (info), and the text fields default to empty rather than null.
     */
    public int level = 2;
    public String module = "";
    public String actionName = "";
    public String actionParam = "";
    public String actionExt = "";
    public int errorCode = 0;
    public String errorDesc = "";
    public String errorStack = "";
}
