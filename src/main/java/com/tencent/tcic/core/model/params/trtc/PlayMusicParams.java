/*
 * Holds the id of the audio track to act on.
 */
package com.tencent.tcic.core.model.params.trtc;

public class PlayMusicParams {
    // 音频Id
    public int audioId;

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

}
