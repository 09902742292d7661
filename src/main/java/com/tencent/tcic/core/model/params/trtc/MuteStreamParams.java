/*
 * Carries a user id and a mute flag, exposed both as fields and through getters.
 */
package com.tencent.tcic.core.model.params.trtc;

public class MuteStreamParams {
    public String userId;
    // 是否 mute
    public boolean mute;

    public String getUserId() {
        return userId;
    }

    public boolean getMute() {
        return mute;
    }
}
