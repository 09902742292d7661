/*
 * Receives audio stream chunks with their length, then one end call.
 */
package com.xs.impl;

public interface OnCompressAudioStreamCallback {
    void onCompressAudioStream(byte[] data, int len);

    void onCompressAudioStreamEnd();
}
