/*
 * Carries the local audio quality setting, which starts at 2 rather than 0, and extends
 * BaseParams.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class LocalAudioParams extends BaseParams {
    // 音质，有效值：1，2。1:代表中等。2:代表启动SDK的音质
    public int quality = 2;

    /**
     * Returns 2 unless something changes it, because the field's initialiser sets it to 2.
     */
    public int getQuality() {
        return this.quality;
    }

    @Override
    public String toString() {
        return "LocalAudioParams{" +
                "quality=" + quality +
                '}';
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
