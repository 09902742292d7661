/*
 * Carries the local preview and encoder options: mode, preview and encoder rotation, mirror type,
 * encoder mirror and sensor mode. Every int here starts at -1 rather than 0, so a value that was
 * never supplied reads -1. encoderMirror is the only flag, and it starts true.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class LocalPreviewParams extends BaseParams {
    /**
     * Like the other int options, mode defaults to -1, so an untouched mode reads -1 and not 0.
     */
    public int mode = -1;

    // 预览的横竖屏配置
    public int rotation = -1;

    // 编码的横竖屏配置
    public int encoderRotation = -1;

    // mirrorType,视频镜像类型，详见 muteLocalVideo 的相关解释
    public int mirror = -1;

    // 设置为 true ：转码镜像；设置为 false ：渲染镜像
    public boolean encoderMirror = true;

    // 设置 SDK 内部的重力感应方式
    public int sensorMode = -1;

    public int getEncoderRotation() {
        return encoderRotation;
    }

    public int getMirror() {
        return mirror;
    }

    public int getMode() {
        return mode;
    }

    public int getRotation() {
        return rotation;
    }

    public int getSensorMode() {
        return sensorMode;
    }

    /**
     * This flag starts true, so it means encoder-side mirroring unless it is set to false.
     */
    public boolean getEncoderMirror() {
        return encoderMirror;
    }

    public void setEncoderRotation(int encoderRotation) {
        this.encoderRotation = encoderRotation;
    }

    public void setMirror(int mirror) {
        this.mirror = mirror;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    public void setEncoderMirror(boolean encoderMirror) {
        this.encoderMirror = encoderMirror;
    }
}
