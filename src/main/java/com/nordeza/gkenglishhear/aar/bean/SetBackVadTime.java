/*
 * Holds a single setting, the long backVadTime, and nothing else.
 */
package com.nordeza.gkenglishhear.aar.bean;

public class SetBackVadTime {
    public long backVadTime;
}
