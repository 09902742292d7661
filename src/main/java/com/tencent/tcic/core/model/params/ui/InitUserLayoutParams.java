/*
 * Passes an opaque extInfo string when the user layout is initialised. The string is stored
 * exactly as given and is not parsed.
 */
package com.tencent.tcic.core.model.params.ui;

import com.tencent.tcic.core.model.params.BaseParams;

public class InitUserLayoutParams extends BaseParams {
    public String extInfo;

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
