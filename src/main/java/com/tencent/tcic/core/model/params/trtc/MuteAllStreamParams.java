/*
 * Holds one flag that mutes or unmutes all streams, defaulting to false.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class MuteAllStreamParams extends BaseParams {
    // 是否 mute
    public boolean mute;

    public  boolean getMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
