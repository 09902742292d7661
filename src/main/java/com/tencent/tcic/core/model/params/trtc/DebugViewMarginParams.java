/*
 * Carries the user id of the stream whose debug window is moved, plus four edge coordinates. Per
 * the field comments, the engine turns these coordinates into margins using the real size of the
 * parent window. This class only stores the values and extends BaseParams.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class DebugViewMarginParams extends BaseParams {
    // 要移动debug窗体所属的streamId
    public String userId;

    // 移动窗体左上角的x坐标，trtc根据上层窗体的实际宽高和传进去的x，自动计算出边距
    public int left;

    // 移动窗体正上角的y坐标，trtc根据上层窗体的实际宽高和传进去的y，自动计算出边距
    public int top;

    // 移动窗体右下角的x坐标，trtc根据上层窗体的实际宽高和传进去的x，自动计算出边距
    public int right;

    // 移动窗体右下角的y坐标，trtc根据上层窗体的实际宽高和传进去的y，自动计算出边距
    public int bottom;

    /**
     * The four coordinates are plain ints with no range or order check. Nothing here stops left
     * from being greater than right, and any edge that was never set reads 0.
     */
    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
