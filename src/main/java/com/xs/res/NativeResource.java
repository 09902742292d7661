package com.xs.res;

/**
 * Not final, so callers may point it at another asset name.
 */
public class NativeResource {
    /** The VAD model among the assets. */
    public static String vadResourceName = "vad.0.1.bin";
}
