/*
 * Parses a message sent between web views. It keeps the raw JSON text and pulls out the sender and
 * target web ids.
 */
package com.tencent.tcic.core.model.params.os;

import com.tencent.tcic.core.model.params.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgToWebViewParams extends BaseParams {
    public String fromWebId;
    public String webId;
    // json raw string
    public String orgString;

    public String getFromWebId() {
        return fromWebId;
    }

    public String getOrgString() {
        return orgString;
    }

    public String getWebId() {
        return webId;
    }

    @Override
    public void initFromJson(String jsonStr) throws JSONException {
        super.initFromJson(jsonStr);
        this.orgString = jsonStr;
        JSONObject jsonObject = new JSONObject(jsonStr);
        fromWebId = jsonObject.getString("fromWebId");
        webId = jsonObject.getString("webId");
    }
}
