/*
 * Reads a registration message whose callbacks array pairs each native callback name (sdkcbName)
 * with a JavaScript receiver name (jsRecvcbName), stores the pairs in callbacks, then logs each
 * one.
 */
package com.tencent.tcic.core.model.params;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册回调
 */
public class RegisterCallbackParams extends BaseParams{
    /**
     * tag
     */
    public static final String TAG = "RegisterCallbackParams";

    /**
     * 回调事件map
     */
    public Map<String, String> callbacks = new HashMap<String,String>();

    /**
     * 获取callbacks
     */
    public Map<String, String> getCallbacks() {
        return callbacks;
    }

    /**
     * 从json解析回调注册参数
     */
    @Override
    public void initFromJson(String paramsString) throws JSONException {
        super.initFromJson(paramsString);
        Log.i("RegisterCallbackParams", "RegisterCallbackParams::initFromJson: " + paramsString);
        JSONObject paramsJson = new JSONObject(paramsString);
        JSONArray cb_array = paramsJson.getJSONArray("callbacks");
        int size = cb_array.length();
        for (int i = 0; i < size; i++) {
            // Each entry needs both keys or getString throws JSONException; a repeated sdkcbName
            // keeps the last receiver, so entries a→x then a→y leave {a: y}. The map is never
            // cleared, so a second call adds to the first.
            JSONObject cb_json = cb_array.getJSONObject(i);
            callbacks.put(cb_json.getString("sdkcbName"), cb_json.getString("jsRecvcbName"));
        }
        for (String key : callbacks.keySet()) {
            Log.i(TAG, "initFromJson: " + key + ": " + callbacks.get(key));
        }
    }
}
