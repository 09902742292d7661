package com.xs.record;

/**
 * The streaming recorder BaseSingEngine keeps a field of; the engine records through XSAudioRecorder.
 */
public class StreamAudioRecorder {
}
