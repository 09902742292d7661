/*
 * Parsed by InteractiveAction for the sendCustomMsg action; initFromJson reads customId and
 * customMsg from the params JSON, and both stay empty strings until then.
 */
package com.tencent.tcic.core.model.params.custom;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.params.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCustomMsgParams extends BaseParams {
    public static final String TAG = "SendCustomMsgParams";

    public String customId = "";

    public String customMsg = "";

    public String getCustomId() {
        return customId;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    @Override
    public void initFromJson(String paramsString) throws JSONException {
        super.initFromJson(paramsString);
        Logger.i(TAG, "initFromJson", paramsString);
        // Both keys are required, and getString throws JSONException if either is missing; a
        // non-string value is coerced to text, so a customMsg of {"a":1} is stored as the string
        // {"a":1}.
        JSONObject paramsJson = new JSONObject(paramsString);
        this.customId = paramsJson.getString("customId");
        this.customMsg = paramsJson.getString("customMsg");
    }

    @Override
    public String toString() {
        return "SendCustomMsgParams{" +
                "customId='" + customId + '\'' +
                ", customMsg='" + customMsg + '\'' +
                '}';
    }
}
