/*
 * Holds four encoder settings for video: resolution, resolution mode, frame rate and bitrate, all
 * ints that default to 0. They match the first four fields of StartScreenCaptureParam, but there
 * is no minimum bitrate, no adaptive-resolution flag and no toString here, so logging it shows
 * whatever toString it inherits.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class VideoEncoderParam extends BaseParams {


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
}
