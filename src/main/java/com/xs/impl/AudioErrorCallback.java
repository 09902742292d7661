/*
 * Callback that receives an audio error as one integer code.
 */
package com.xs.impl;

public interface AudioErrorCallback {
    void onAudioError(int errorCode);
}
