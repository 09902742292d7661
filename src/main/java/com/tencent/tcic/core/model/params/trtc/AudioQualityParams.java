package com.tencent.tcic.core.model.params.trtc;

/**
 * Unset reads 0, which is neither of the listed values 1 and 2.
 */
public class AudioQualityParams {
    /* setAudioQuality 参数解析
     * quality : 数值
     * 可选值为：
     * 1 - 流畅，16k 采样率
     * 2 - 标准，48k 采样率
     */
    public int quality;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
