/*
 * Holds parallel arrays of start and end offsets; index i of each forms one range.
 */
package com.nordeza.gkenglishhear.aar.download;

/**
 * 保存start,end 数组
 */
public class RangePair {
    public long[] starts;
    public long[] ends;

    public RangePair(long[] start, long[] end) {
        this.starts = start;
        this.ends = end;
    }
}
