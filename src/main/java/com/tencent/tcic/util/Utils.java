/*
 * Both methods draw on one shared atomic counter, whose first value is 1.
 */
package com.tencent.tcic.util;

import java.util.concurrent.atomic.AtomicLong;

public class Utils {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    /**
     * 回调消息的递增序号
     */
    public static long generateSequence() {
        return SEQUENCE.incrementAndGet();
    }

    /**
     * 异常编号：毫秒时间戳后接三位序号，同一毫秒内也不重复
     */
    public static long getExceptionId() {
        // For example, at millisecond 5 with sequence 1234 this gives 5000 + 234 = 5234.
        return System.currentTimeMillis() * 1000 + generateSequence() % 1000;
    }
}
