/*
 * Carries the settings for the small video stream: an enable flag, a stream type and encoder
 * values for resolution, frame rate, bitrate, resolution adjustment and resolution mode. The class
 * only stores these values and checks none of them.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class SmallVideoEncoderParam extends BaseParams {
    // 激活小画面
    public boolean enable;

    // 小画面流类型，0：视频流默认回退高斯模糊图；1：辅流默认回退黑图
    public int type;

    /**
     * Resolution, fps, bitrate and resMode are ints that default to 0, and enableAdjustRes
     * defaults to false. An unconfigured request therefore carries zeros here.
     */
    public int videoResolution;

    public int videoFps;

    public int videoBitrate;

    public boolean enableAdjustRes;

    public int resMode;

    public int getResMode() {
        return resMode;
    }

    public void setEnableAdjustRes(boolean enableAdjustRes) {
        this.enableAdjustRes = enableAdjustRes;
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

    public boolean getEnable() {
        return enable;
    }

    public boolean getEnableAdjustRes() {
        return enableAdjustRes;
    }

    public void setResMode(int resMode) {
        this.resMode = resMode;
    }

    /**
     * Defaults to 0, which per the field comment is the video stream with its blur fallback image.
     * Type 1 selects the auxiliary stream.
     */
    public int getType() {
        return type;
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

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setType(int type) {
        this.type = type;
    }
}
