/*
 * Builds an event for JavaScript without a request message: a TRTCCbHead carrying module "trtccb"
 * and its own sequence number, plus a retval object. toJson nests the Gson-serialized head as an
 * object; a null returnValue leaves retval out, since org.json's put removes the name.
 */
package com.tencent.tcic.core.model.jscallback;

import com.google.gson.Gson;
import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.TRTCCbHead;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TRTC回调模型,通知JS trtc事件
 */
public class TrtcCallback {

    // 通知信令消息体头部字段
    public Head head;

    // 返回值
    public JSONObject returnValue;

    // 构造函数
    public TrtcCallback(TRTCCbHead trtcCbHead, JSONObject returnValue) {
        this.head = trtcCbHead;
        this.returnValue = returnValue;
    }

    // 转json
    public JSONObject toJson() throws JSONException {
        Gson parser = new Gson();
        JSONObject json = new JSONObject();
        {
            JSONObject head_json = new JSONObject();
            head_json.put("head", new JSONObject(parser.toJson(head)));
            json.put("head", head_json.get("head"));
        }
        json.put("retval", returnValue);
        return json;
    }
}
