/*
 * Holds a remote user id and the volume to apply to that user. The volume is not range-checked.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class RemoteAudioVolumeParams extends BaseParams {
    // 远端用户Id
    public String userId;

    // 音量
    public int volume;

    public int getVolume() {
        return volume;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
