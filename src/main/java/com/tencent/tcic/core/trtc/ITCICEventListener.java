/*
 * Callback through which core code reports an event, named by its type string.
 */
package com.tencent.tcic.core.trtc;

public interface ITCICEventListener {
    /**
     * 上报事件
     */
    void report(String type);

}
