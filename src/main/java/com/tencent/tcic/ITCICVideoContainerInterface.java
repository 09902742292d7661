package com.tencent.tcic;

import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.tcic.widgets.TCICTRTCVideoView;

/**
 * TCIC 视频框架界面接口
 */
public interface ITCICVideoContainerInterface {

    /**
     * 添加TRTCVideoView到界面
     *
     * @param view       待添加的TRTCVideoView
     * @param layoutInfo 布局指示
     */
    void addVideoView(TCICTRTCVideoView view, UserLayoutParams layoutInfo);

    /**
     * 更新TRTCVideoView的布局位置
     *
     * @param layoutInfo 布局指示
     */
    void updateVideoView(UserLayoutParams layoutInfo);

    /**
     * 移除TRTCVideoView
     *
     * @param view 待移除的TRTCVideoView
     */
    void removeVideoView(TCICTRTCVideoView view);

    /**
     * 键盘高度监听回调
     *
     * @param height 键盘高度
     */
    void onKeyboardHeightChanged(int height);
}
