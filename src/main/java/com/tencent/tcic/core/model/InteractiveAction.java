/*
 * Turns one incoming bridge message, a JSON object with head, params, ext, jscontext and nativecb
 * entries, into a parsed Head and a typed params object. parse fills the fields in one pass and
 * returns the same instance, so the getters hold data only after it has run. For four named
 * actions the params text goes to that class's initFromJson; any other action gets its type from
 * MethodRegistry.METHOD_PARAM_TYPES and Gson builds it.
 */
package com.tencent.tcic.core.model;

import app.bridge.MethodRegistry;

import com.google.gson.Gson;
import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.core.model.params.custom.SendCustomMsgParams;
import com.tencent.tcic.core.model.params.os.SaveFinishedResultParams;
import com.tencent.tcic.core.model.params.os.SendMsgToWebViewParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js与android内部消息通信协议实体对象
 */
public class InteractiveAction {

    /**
     * tag
     */
    public static final String TAG = "InteractiveAction";
    /**
     * InteractiveAction 解析工具
     */
    public Gson gson;

    /**
     * Parsed from headString; its action selects how params is built, and the reply classes reuse
     * this same object.
     */
    public Head head;

    /**
     * 请求消息体head json字符串
     */
    public String headString;

    /**
     * 当前json中params json字符串内容
     */
    public String paramsString;

    /**
     * 网桥回调方法名
     */
    public String nativecb;

    /**
     * jsContext内容
     */
    public String jsContextString;

    /**
     * 扩展字段
     */
    public String jsExtString;

    /**
     * 入参对象
     */
    public Object params;

    /**
     * 安卓通信协议构造
     */
    public InteractiveAction(){
    };

    /**
     * 序列化出InteractiveAction对象
     */
    public InteractiveAction parse(JSONObject messageContent) throws JSONException {
        gson = new Gson();
        // head is required, and getString throws JSONException when it is missing; the optional
        // entries below become empty strings instead.
        headString = messageContent.getString("head");
        paramsString = messageContent.optString("params");
        jsExtString = messageContent.optString("ext");
        jsContextString = messageContent.optString("jscontext"); // 存储jscontext字段

        // action must come out non-null, because a switch on a null String throws
        // NullPointerException.
        head = gson.fromJson(headString, Head.class);
        /***
         * ROUTE 需支持的命令字路由开始
         */
        switch (head.getAction()) {
            // Each named action gets a fresh object filled by its own initFromJson; the
            // registCallBacks and sendCustomMsg parsers build a JSONObject from the text, so an
            // empty params string makes parse throw JSONException.
            case "registCallBacks":
                RegisterCallbackParams registerCallbackParams = new RegisterCallbackParams();
                registerCallbackParams.initFromJson(paramsString);
                params = registerCallbackParams;
                break;
            case "saveFinishedResult":
                SaveFinishedResultParams saveFinishedResultParams = new SaveFinishedResultParams();
                saveFinishedResultParams.initFromJson(paramsString);
                params = saveFinishedResultParams;
                break;
            case "sendMsgToWebView": // 特殊处理发送消息到webview
                SendMsgToWebViewParams sendMsgToWebViewParams = new SendMsgToWebViewParams();
                sendMsgToWebViewParams.initFromJson(paramsString);
                params = sendMsgToWebViewParams;
                break;
            case "sendCustomMsg": // 特殊处理发送自定义消息
                SendCustomMsgParams sendCustomMsgParams = new SendCustomMsgParams();
                sendCustomMsgParams.initFromJson(paramsString);
                params = sendCustomMsgParams;
                break;
            default:
                // An unregistered action leaves params untouched rather than failing; a registered
                // one has the params text mapped by Gson onto that class's fields.
                Class className = MethodRegistry.METHOD_PARAM_TYPES.get(head.getAction());
                if(className != null){
                    params = gson.fromJson(paramsString, className);
                }
                break;
        }
        // 回调方法名
        nativecb = messageContent.optString("nativecb");
        return this;
    }

    /**
     * getHeadString
     */
    public String getHeadString() {
        return headString;
    }

    /**
     * getParamsString
     */
    public String getParamsString() {
        return paramsString;
    }

    /**
     * 协议字符串
     */
    @Override
    public String toString() {
        return "InteractiveAction{" +
                        "paramsString='" + paramsString + '\'' +
                        ", head=" + head +
                        ", headString='" + headString + '\'' +
                        ", jsContextString='" + jsContextString + '\'' +
                        ", jsExtString='" + jsExtString + '\'' +
                        ", nativecb='" + nativecb + '\'' +
                "}";
    }

    /**
     * 获取Head
     */
    public Head getHead() {
        return head;
    }

    /**
     * 获取jsContextString
     */
    public String getJsContextString() {
        return jsContextString;
    }

    /**
     * 获取JsExtString
     */
    public String getJsExtString() {
        return jsExtString;
    }

    /**
     * 回调消息
     */
    public String getNativecb() {
        return nativecb;
    }

    /**
     * 获取参数
     */
    public Object getParams() {
        return params;
    }

}
