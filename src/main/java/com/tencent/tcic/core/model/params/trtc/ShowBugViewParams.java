package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

/**
 * Unset reads 0, which selects the default full debug window.
 */
public class ShowBugViewParams extends BaseParams {
    // 0:默认显示 debug 窗口
    // 1:简约显示 debug 窗口
    // 2:关闭 debug 窗口
    public int showType;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
