/*
 * Holds the error part of a reply to JavaScript: a code, a message and the module it came from.
 * JsCallback builds it from the request's module and serializes it with Gson, where the
 * annotations rename errCode and errMsg to errcode and errmsg while module keeps its own name.
 */
package com.tencent.tcic.core.model.jscallback;

import com.google.gson.annotations.SerializedName;

public class ErrorInfo {
    /**
     * 错误码
     */
    @SerializedName("errcode")
    public int errCode;

    /**
     * 模块名
     */
    public String module;

    /**
     * 错误信息
     */
    @SerializedName("errmsg")
    public String errMsg;

    /**
     * 构造函数
     */
    public ErrorInfo(String module,int errCode, String errMsg) {
        this.module = module;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    /**
     * getErrCode
     */
    public int getErrCode() {
        return errCode;
    }

    /**
     * set Module
     */
    public void setModule(String module) {
        this.module = module;
    }

    /**
     * get Module
     */
    public String getModule() {
        return module;
    }

    /**
     * setErrCode
     */
    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /**
     * getErrMsg
     */
    public String getErrMsg() {
        return errMsg;
    }

    /**
     * setErrMsg
     */
    public void setErrMsg(String errMsg)
    {
        this.errMsg = errMsg;
    }
}
