/*
 * A video rendering view that also carries a string key, which is empty until it is set, so views
 * can be told apart.
 */
package com.tencent.tcic.widgets;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 视频渲染 view，key 为 TCICUIManager.makeKey(userId, streamType)
 */
public class TCICTRTCVideoView extends TXCloudVideoView {
    public String key = "";

    public TCICTRTCVideoView(Context context) {
        super(context);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
