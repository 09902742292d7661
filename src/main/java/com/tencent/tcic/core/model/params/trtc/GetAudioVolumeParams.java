/*
 * Holds two flags that choose whether to report the playout volume, the capture volume, or both.
 * Both flags default to false.
 */
package com.tencent.tcic.core.model.params.trtc;

public class GetAudioVolumeParams {
    // 是否获取播放音量
    public boolean playout;

    // 是否获取采集音量
    public boolean capture;

    public boolean getCapture() {
        return capture;
    }

    public boolean getPlayout() {
        return playout;
    }

    public void setCapture(boolean capture) {
        this.capture = capture;
    }

    public void setPlayout(boolean playout) {
        this.playout = playout;
    }
}
