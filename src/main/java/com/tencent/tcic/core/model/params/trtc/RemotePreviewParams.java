/*
 * Carries the settings for showing a remote user's video: user id, stream type, fill mode,
 * rotation and mirror type. Every int defaults to 0. For streamType 0 is the high-definition big
 * stream, for mode 0 is fill-and-crop, and for rotation 0 is normal orientation.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class RemotePreviewParams extends BaseParams {
    //YUV回调的远端用户 Id
    public String userId;

    // 流类型：0表示高清大画面；1表示流畅小画面
    public int streamType;

    // 远程画面预览模式。0: 图像铺满屏幕，超出显示视窗的视频部分将被裁减。1: 图像适应屏幕 ，视频画面完整呈现，但可能会有黑边。默认值为 0
    public int mode;

    // 画面方向:0-正常显示，1-顺时针旋转90度，2-顺时针旋转180度，3-顺时针旋转270度
    public int rotation;

    // 设置渲染的镜像模式
    public int mirrorType;

    public int getMirrorType() {
        return mirrorType;
    }

    public int getMode() {
        return mode;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Returns 0, the big stream, when nothing was set. Any value other than 0 or 1 passes through
     * unchecked.
     */
    public int getStreamType() {
        return streamType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Leaves streamType out, so the log output cannot show whether the big or small stream was
     * requested.
     */
    @Override
    public String toString() {
        return "RemotePreviewParams{" +
                "userId='" + userId + '\'' +
                ", mode=" + mode +
                ", rotation=" + rotation +
                ", mirrorType=" + mirrorType +
                '}';
    }

    public void setMirrorType(int mirrorType) {
        this.mirrorType = mirrorType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
