package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

/**
 * What the engine reports: ready, a recording's start and stop, volume, VAD time-outs, results, the end
 * of a session (code 0 or an error) and the end of a playback.
 */
public interface ResultListener {
    /**
     * There are eleven methods and none has a default, so every implementer must write all of
     * them.
     */
    void onReady();

    void onBegin();

    void onResult(JSONObject result);

    void onEnd(ResultBody resultBody);

    void onUpdateVolume(int volume);

    void onFrontVadTimeOut();

    void onBackVadTimeOut();

    void onRecordingBuffer(byte[] data, int size);

    void onRecordLengthOut();

    void onRecordStop();

    void onPlayCompeleted();
}
