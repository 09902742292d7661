/*
 * Carries the text of a toast message, read from the JSON key tipText.
 */
package com.tencent.tcic.core.model.params.os;

import com.google.gson.annotations.SerializedName;

public class ShowToastParams {
    /**
     * The annotation repeats the field name, so the JSON key stays tipText even if the field is
     * renamed.
     */
    @SerializedName("tipText")
    public String tipText;
    public String getTipText() {
        return tipText;
    }

    @Override
    public String toString() {
        return "ShowToastParams{" +
                "tipText='" + tipText + '\'' +
                '}';
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }
}
