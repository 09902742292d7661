/*
 * Carries a music playback request: file path, audio id, publish and short-file flags, a start and
 * end time in milliseconds, a loop count, and three event-subscription flags. Several fields have
 * non-zero defaults: endTimeMs is -1 and startTimeMs is 0. The JSON keys for the two times end in
 * MS, while the Java names end in Ms.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.google.gson.annotations.SerializedName;
import com.tencent.tcic.core.model.params.BaseParams;

public class MusicParams extends BaseParams {
    // 音频文件路径
    public String path;

    // 音频Id，用来标识一路音频，多路音频可以同时播放进行混音
    public int audioId;

    // 是否回推
    public boolean publish = false;

    // 是否为短音频文件
    public boolean isShortFile = false;

    // 文件开始的毫秒数
    @SerializedName("startTimeMS")
    public long startTimeMs = 0;

    // 文件结束的毫秒数
    @SerializedName("endTimeMS")
    public long endTimeMs = -1;

    // 播放次数
    public int loopCount = 0;

    // 音乐开始事件
    public boolean onStart;

    // 音乐播放完毕事件
    public boolean onComplete;

    // 音乐播放的进度通知
    public boolean onProgress;

    public int getAudioId() {
        return audioId;
    }

    /**
     * Returns -1 when no end time was supplied, because the field starts at -1.
     */
    public long getEndTimeMs() {
        return endTimeMs;
    }

    /**
     * Returns 0 by default. This class does not define what a loop count of 0 means.
     */
    public int getLoopCount() {
        return loopCount;
    }

    public String getPath() {
        return path;
    }

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public boolean getIsShortFile() {
        return isShortFile;
    }

    public boolean getOnComplete() {
        return onComplete;
    }

    public boolean getOnProgress() {
        return onProgress;
    }

    public boolean getOnStart() {
        return onStart;
    }

    public boolean getPublish() {
        return publish;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    /**
     * The setter takes an int, which widens to the long field. Values beyond the int range can
     * only arrive through the public field or the JSON key endTimeMS.
     */
    public void setEndTimeMs(int endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /**
     * As with setEndTimeMs, the int argument widens to long. Larger start offsets need the field
     * itself or the JSON key startTimeMS.
     */
    public void setStartTimeMs(int startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setOnComplete(boolean onComplete) {
        this.onComplete = onComplete;
    }

    public void setOnProgress(boolean onProgress) {
        this.onProgress = onProgress;
    }

    public void setOnStart(boolean onStart) {
        this.onStart = onStart;
    }

    public void setIsShortFile(boolean isShortFile) {
        this.isShortFile = isShortFile;
    }
}
