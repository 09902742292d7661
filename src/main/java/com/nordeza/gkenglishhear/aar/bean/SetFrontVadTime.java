/*
 * Holds a single setting, the long frontVadTime, and nothing else.
 */
package com.nordeza.gkenglishhear.aar.bean;

public class SetFrontVadTime {
    public long frontVadTime;
}
