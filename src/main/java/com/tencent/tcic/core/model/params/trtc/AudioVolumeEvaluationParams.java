/*
 * Holds the interval for audio volume evaluation. The class extends BaseParams and adds no range
 * check, so an unset interval reads 0.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class AudioVolumeEvaluationParams extends BaseParams {

    public int interval;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
