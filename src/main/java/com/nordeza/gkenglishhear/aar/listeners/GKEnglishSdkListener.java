package com.nordeza.gkenglishhear.aar.listeners;

/**
 * Implementations receive every SDK event as a single string message.
 */
public interface GKEnglishSdkListener {
    /**
     * SDK的回调接口
     *
     * @param eventMsg 回调的事件数据
     */
    public void onSdkEvent(String eventMsg);
}
