/*
 * Callbacks through which the host app learns of settings and refresh taps and other SDK events.
 */
package com.nordeza.gkwrongsdk.listeners;

import android.content.Context;

public interface GKWrongquestionSdkListener {

    /* 当通过"设置"按钮点击事件回调 */
    void onSetting(Context context);

    /* 当通过"刷新"按钮被点击时的事件回调 */
    void onRefresh();

    /* 当在业务模块进行刷新"头部/订阅"的事件回调 */
    void onRefreshMainData();

    /* 当业务模块执行某些事件时的事件回调 */
    void onSdkEvent(String sdkEventType);
}
