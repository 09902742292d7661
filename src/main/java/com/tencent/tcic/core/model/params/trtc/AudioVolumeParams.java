/*
 * Holds the capture volume and playout volume as two separate ints. Neither value is
 * range-checked, and each reads 0 until it is set.
 */
package com.tencent.tcic.core.model.params.trtc;

public class AudioVolumeParams {
    // 采集音量
    public int captureVolume;

    // 播放音量
    public int playoutVolume;

    public int getCaptureVolume() {
        return captureVolume;
    }

    public int getPlayoutVolume() {
        return playoutVolume;
    }

    public void setCaptureVolume(int captureVolume) {
        this.captureVolume = captureVolume;
    }

    public void setPlayoutVolume(int playoutVolume) {
        this.playoutVolume = playoutVolume;
    }
}
