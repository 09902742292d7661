/*
 * Bundles the encoder settings for starting screen capture: resolution, resolution mode, frame
 * rate, target and minimum bitrate, and whether resolution may adapt to control signals. Every
 * field is a public primitive that defaults to 0 or false. The accessors do no range checks, so
 * any validation, or any mapping of these numbers to encoder constants, has to happen in the code
 * that consumes this object.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class StartScreenCaptureParam extends BaseParams {


    /**
     * 视频分辨率
     */
    public int videoResolution;

    /**
     * 分辨率模式， 横屏分辨率 or 竖屏分辨率
     */
    public int resMode;

    /**
     * 视频帧率
     */
    public int videoFps;

    /**
     * 视频码率
     */
    public int videoBitrate;

    /**
     * 最低视频码率
     */
    public int minVideoBitrate;


    /**
     * 是否根据控制信号调整分辨率
     */
    public boolean enableAdjustRes;

    /**
     * Unlike VideoEncoderParam, this class also carries a minimum bitrate and the
     * adaptive-resolution flag.
     */
    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public int getResMode() {
        return resMode;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public int getVideoResolution() {
        return videoResolution;
    }

    public boolean isEnableAdjustRes() {
        return enableAdjustRes;
    }

    @Override
    public String toString() {
        // Lists all six fields in declaration order, so the object can go straight into log lines.
        return "StartScreenCaptureParam{" +
                "videoResolution=" + videoResolution +
                ", resMode=" + resMode +
                ", videoFps=" + videoFps +
                ", videoBitrate=" + videoBitrate +
                ", minVideoBitrate=" + minVideoBitrate +
                ", enableAdjustRes=" + enableAdjustRes +
                '}';
    }

    public void setMinVideoBitrate(int minVideoBitrate) {
        this.minVideoBitrate = minVideoBitrate;
    }

    public void setResMode(int resMode) {
        this.resMode = resMode;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }

    public void setEnableAdjustRes(boolean enableAdjustRes) {
        this.enableAdjustRes = enableAdjustRes;
    }
}
