/*
 * Builds a data-report message for JavaScript from a received InteractiveAction whose params is a
 * ReportFunc. The constructor shares the request's Head and overwrites its action with the report
 * function name; toJson then emits that head plus the params text parsed as a JSON object.
 */
package com.tencent.tcic.core.model.jscallback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.ReportFunc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报实体类
 */
public class ReportJsCallback {

    /**
     * 通信消息体头部字段
     */
    public Head head;

    /**
     * 上报数据对象
     */
    public String params;


    /**
     * 获取上报数据头部
     */
    public Head getHead() {
        return head;
    }

    /**
     * 获取上报数据
     */
    public String getParams() {
        return params;
    }

    /**
     * 构造函数
     */
    public ReportJsCallback(InteractiveAction receivedMessage, String params) {
        setHead(receivedMessage.getHead());
        // getHead returns the request's own Head object, so this also changes the action the
        // InteractiveAction holds; params must be a ReportFunc or the cast throws
        // ClassCastException.
        getHead().setAction(((ReportFunc)receivedMessage.getParams()).getReportfunc());
        setParams(params);
    }

    /**
     * 数据转json
     */
    public JSONObject toJson() throws JSONException {
        Gson parser = new Gson();
        JSONObject json = new JSONObject();
        {
            JSONObject head_json = new JSONObject();
            head_json.put("head", new JSONObject(parser.toJson(head)));
            json.put("head", head_json.get("head"));
        }

        {
            // When non-empty, params must be JSON object text; an empty or null string leaves the
            // params key out.
            if(!TextUtils.isEmpty(params)){
                JSONObject paramsObject = new JSONObject(params);
                json.put("params",paramsObject);
            }
        }
        return json;
    }

    /**
     * 设置数据头部
     */
    public void setHead(Head head) {
        this.head = head;
    }

    /**
     * 设置ReportParams 字符串
     */
    public void setParams(String params) {
        this.params = params;
    }
}
