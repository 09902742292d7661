/*
 * Holds the camera choice for starting the local preview as an int flag instead of a boolean.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class StartLocalPreviewParams extends BaseParams {
    /**
     * 1-front
     * other-back
     */
    public int frontCamera;

    /**
     * Only the value 1 counts as front, so 0, 2 or any negative value all select the back camera.
     */
    public boolean isFrontCamera() {
        return frontCamera == 1;
    }

    @Override
    public String toString() {
        return "StartLocalPreviewParams{" +
                "frontCamera=" + frontCamera +
                '}';
    }

    public void setFrontCamera(int frontCamera) {
        this.frontCamera = frontCamera;
    }
}
