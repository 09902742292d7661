/*
 * Holds a custom message id and the name of the JavaScript callback that receives it. It inherits
 * the no-op initFromJson from BaseParams, so its fields are filled only through the setters or by
 * reflection-based mapping such as Gson.
 */
package com.tencent.tcic.core.model.params.custom;

import com.tencent.tcic.core.model.params.BaseParams;

public class CustomMsgParams extends BaseParams {
    public String customId;

    public String recvCallBack;

    @Override
    public String toString() {
        return "CustomMsgParams{" +
                "customId='" + customId + '\'' +
                ", recvCallBack='" + recvCallBack + '\'' +
                '}';
    }

    public String getCustomId() {
        return customId;
    }

    public String getRecvCallBack() {
        return recvCallBack;
    }

    /**
     * setCustomId
     */
    public void setCustomId(String customId) {
        this.customId = customId;
    }

    /**
     * setRecvCallBack
     */
    public void setRecvCallBack(String recvCallBack) {
        this.recvCallBack = recvCallBack;
    }

}
