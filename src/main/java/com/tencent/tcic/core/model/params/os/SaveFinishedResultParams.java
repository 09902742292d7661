/*
 * Parses the result of a save-finished event from a JSON string into an error object, a
 * return-value object and a time string.
 */
package com.tencent.tcic.core.model.params.os;

import android.util.Log;

import com.tencent.tcic.core.model.params.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveFinishedResultParams extends BaseParams {
    public static final String TAG = "SaveFinishedResultParams";

    public JSONObject errInfo;

    public JSONObject retval;

    public String time;

    public JSONObject getErrInfo() {
        return errInfo;
    }

    public JSONObject getRetval() {
        return retval;
    }

    public String getTime() {
        return time;
    }

    /**
     * Does not call super.initFromJson, so the BaseParams version is not run for this type. The
     * whole input is logged before it is parsed.
     */
    @Override
    public void initFromJson(String params) throws JSONException {
        Log.i(TAG, "SaveFinishedResultParams::initFromJson: " + params);

        // Reads the JSON keys errinfo, retval and time, and all three are required. getJSONObject
        // and getString throw JSONException when a key is missing or has the wrong type. Fields
        // are assigned one at a time, so if retval is missing, errInfo has already been replaced
        // before the exception is thrown.
        JSONObject jsonObj = new JSONObject(params);
        errInfo = jsonObj.getJSONObject("errinfo");
        retval = jsonObj.getJSONObject("retval");
        time = jsonObj.getString("time");
    }
}
