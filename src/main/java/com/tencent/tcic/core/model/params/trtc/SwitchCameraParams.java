/*
 * Requests a camera switch with a boolean, where true means the front camera. No int mapping is
 * needed, unlike StartLocalPreviewParams.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class SwitchCameraParams extends BaseParams {
    /**
     * true: front camera
     * false backend camera
     */
    public boolean frontCamera;

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }
}
