package com.tencent.tcic;

/**
 * 事件监听器
 */
public interface TCICEventListener {

    /**
     * 课程退出回调
     */
    void onClassExited();

    /**
     * 自定义消息接收回调
     *
     * @param data 自定义消息内容
     */
    void onCustomMessageReceive(String data);
}
