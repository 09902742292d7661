/*
 * Carries the state of one music track: its id, position and three volume values. It extends
 * BaseParams.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class MusicInfoParams extends BaseParams {
    /**
     * All five fields are ints that default to 0, and none of them is range-checked here.
     */
    public int audioId;

    public int position;

    public int volume;

    public int publishVolume;

    public int playoutVolume;

    public int getAudioId() {
        return audioId;
    }

    public int getPlayoutVolume() {
        return playoutVolume;
    }

    public int getPosition() {
        return position;
    }

    public int getPublishVolume() {
        return publishVolume;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Lists every field. playoutVolume is printed before publishVolume, which is the reverse of
     * their declaration order.
     */
    @Override
    public String toString() {
        return "MusicInfoParams{" +
                "audioId=" + audioId +
                ", position=" + position +
                ", volume=" + volume +
                ", playoutVolume=" + playoutVolume +
                ", publishVolume=" + publishVolume +
                '}';
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public void setPlayoutVolume(int playoutVolume) {
        this.playoutVolume = playoutVolume;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPublishVolume(int publishVolume) {
        this.publishVolume = publishVolume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
