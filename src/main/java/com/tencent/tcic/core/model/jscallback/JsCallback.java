/*
 * Builds the reply sent back to JavaScript for one received InteractiveAction, reusing its Head
 * and jscontext so the reply carries the request's module, action and seqid. One constructor wraps
 * a numeric code and message in an ErrorInfo; the other takes a ready-made error JSONObject.
 * toJson assembles head, errinfo, jscontext and retval into one object.
 */
package com.tencent.tcic.core.model.jscallback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.InteractiveAction;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallback {
    /**
     * 通信消息体头部字段
     */
    public Head head;

    /**
     * json格式错误信息
     */
    public JSONObject jsonErrInfo = null;

    /**
     * js通信错误信息
     */
    public ErrorInfo errorInfo;

    /**
     * js上下文
     */
    public String jsContext;

    /**
     * 返回值
     */
    public JSONObject returnValue;

    /**
     * 构造函数
     */
    public JsCallback(InteractiveAction receivedMessage, int err_code, String err_mgs, JSONObject returnValue) {
        setHead(receivedMessage.getHead());
        setReturnValue(returnValue);
        setErrorInfo(new ErrorInfo(receivedMessage.getHead().getModule(),err_code, err_mgs));
        setJsContext(receivedMessage.getJsContextString());
    }

    /**
     * 构造函数
     */
    public JsCallback(InteractiveAction receivedMessage, JSONObject jsonErrInfo, JSONObject returnValue) {
        // This form leaves errorInfo unset, so toJson relies on jsonErrInfo being non-null.
        setHead(receivedMessage.getHead());
        this.jsonErrInfo = jsonErrInfo;
        setReturnValue(returnValue);
        setJsContext(receivedMessage.getJsContextString());
    }

    /**
     * setHead
     */
    public void setHead(Head head) {
        this.head = head;
    }

    /**
     * getHead
     */
    public Head getHead() {
        return head;
    }

    /**
     * 获取jsContext
     */
    public String getJsContext() {
        return jsContext;
    }

    /**
     * getReturnValue
     */
    public JSONObject getReturnValue() {
        return returnValue;
    }

    /**
     * 转json
     */
    public JSONObject toJson() throws JSONException {
        Gson parser = new Gson();
        JSONObject json = new JSONObject();
        {
            JSONObject head_json = new JSONObject();
            // Gson turns head into JSON text, which is parsed back so it nests as an object rather
            // than a quoted string; Gson omits null fields by default.
            head_json.put("head", new JSONObject(parser.toJson(head)));
            json.put("head", head_json.get("head"));
        }

        {
            // A supplied error object takes precedence over errorInfo.
            if(jsonErrInfo!=null){
                json.put("errinfo",jsonErrInfo);
            }else{
                JSONObject errorinfo_json = new JSONObject();
                errorinfo_json.put("errinfo", new JSONObject(parser.toJson(errorInfo)));
                json.put("errinfo", errorinfo_json.get("errinfo"));
            }
        }

        // jscontext is echoed back only when non-empty and must be JSON object text, or the
        // JSONObject constructor throws JSONException.
        if(!TextUtils.isEmpty(jsContext)) {
            JSONObject jscontext = new JSONObject(jsContext);
            json.put("jscontext", jscontext);
        }

        // org.json's put removes the name for a null value, so a null returnValue yields no retval
        // key.
        json.put("retval", returnValue);
        return json;
    }

    /**
     * 获取错误信息
     */
    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    /**
     * 设置错误信息
     */
    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * 设置jscontext
     */
    public void setJsContext(String jsContext) {
        this.jsContext = jsContext;
    }

    /**
     * 设置返回值
     */
    public void setReturnValue(JSONObject jsonObject) {
        returnValue = jsonObject;
    }
}
