package com.tencent.tcic.widgets;

/**
 * WebView控件事件的监听器
 */
public interface OnWebViewEventListener {

    /**
     * web页面开始载入时回调
     */
    void onPageStarted();

    /**
     * web页面载入结束时回调
     */
    void onPageFinished();

    /**
     * 关闭WebView视图时回调
     */
    void close();

    /**
     * 发生错误时回调
     */
    void onReceivedError(int errorCode, String description, long failingUrl);

    /**
     * 收到自定义消息时
     */
    void onCustomMessageReceived(String content);

    /**
     * 关闭启动页视图时回调
     */
    void closeSplashView();
}
