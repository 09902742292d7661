// Stand-in for the TRTC SDK's device manager (com.tencent.liteav.device), not rebuilt: it keeps the camera side.
package com.tencent.liteav.device;

public class TXDeviceManager {
    public boolean frontCamera = true;

    public int switchCamera(boolean front) {
        frontCamera = front;
        return 0;
    }
}
