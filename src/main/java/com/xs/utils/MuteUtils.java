package com.xs.utils;

public class MuteUtils {
    /** Length of the silence put before the audio, in milliseconds. */
    public static final long MUTE_MILLIS = 200;

    /** Silence of MUTE_MILLIS in the given format. */
    public static byte[] getMuteByte(long sampleRate, int sampleBytes, int channel) {
        // Example: 16000 Hz, 2-byte samples, mono gives 3200 samples, which is 6400 zero bytes.
        return new byte[(int) (sampleRate * MUTE_MILLIS / 1000) * sampleBytes * channel];
    }
}
