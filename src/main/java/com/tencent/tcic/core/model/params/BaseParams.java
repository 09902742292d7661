/*
 * No-op parse hook whose overrides InteractiveAction.parse calls with the params text.
 */
package com.tencent.tcic.core.model.params;

import org.json.JSONException;

public class BaseParams {
    public void initFromJson(String paramsString) throws JSONException {
    };
}
