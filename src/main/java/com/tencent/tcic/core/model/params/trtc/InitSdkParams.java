/*
 * Holds the globalrandom value as a string and hands it back as a long.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class InitSdkParams extends BaseParams {
    // 房间创建者相关
    public String globalrandom;

    /**
     * Parses the string on every call, so "123" returns 123. Long.valueOf throws
     * NumberFormatException when the string is null or not a valid long.
     */
    public long getGlobalrandom() {
        return Long.valueOf(globalrandom);
    }

    public void setGlobalrandom(String globalrandom) {
        this.globalrandom = globalrandom;
    }
}
