/*
 * Holds a single setting, the boolean vad, and nothing else.
 */
package com.nordeza.gkenglishhear.aar.bean;

public class SetOpenVad {
    public boolean vad;
}
