// Stand-in for the TRTC SDK's background music (com.tencent.liteav.audio), not rebuilt: no sound is
// played; it keeps each piece of music by id with its path, state, position and volumes.
package com.tencent.liteav.audio;

import java.util.LinkedHashMap;
import java.util.Map;

public class TXAudioEffectManager {
    public final Map<Integer, Music> musics = new LinkedHashMap<>();
    public int allMusicVolume = 100;

    public static class AudioMusicParam {
        public int id;
        public String path;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    public static class Music {
        public String path;
        public String state = "playing";
        public int positionMs;
        public int playoutVolume = 100;
        public int publishVolume = 100;
    }

    /**
     * No file is opened here, so any path, even a missing one, answers true and starts as playing
     * at 0 ms, where the SDK would play nothing.
     */
    public boolean startPlayMusic(AudioMusicParam param) {
        Music music = new Music();
        music.path = param.path;
        musics.put(param.id, music);
        return true;
    }

    public void stopPlayMusic(int id) {
        musics.remove(id);
    }

    public void pausePlayMusic(int id) {
        setState(id, "paused");
    }

    public void resumePlayMusic(int id) {
        setState(id, "playing");
    }

    private void setState(int id, String state) {
        if (musics.containsKey(id)) {
            musics.get(id).state = state;
        }
    }

    public void seekMusicToPosInMS(int id, int pts) {
        if (musics.containsKey(id)) {
            musics.get(id).positionMs = pts;
        }
    }

    public void setAllMusicVolume(int volume) {
        allMusicVolume = volume;
    }

    public void setMusicPlayoutVolume(int id, int volume) {
        if (musics.containsKey(id)) {
            musics.get(id).playoutVolume = volume;
        }
    }

    public void setMusicPublishVolume(int id, int volume) {
        if (musics.containsKey(id)) {
            musics.get(id).publishVolume = volume;
        }
    }
}
