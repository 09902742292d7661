package com.tencent.tcic.observer;

/**
 * Callbacks for changes in whether the microphone or camera can be used; enable carries the new
 * state.
 */
public interface OnVideoStatusChangedListener {
    /**
     * 麦克风是否能用状态改变
     * @param enable
     */
    void onMicEnable(boolean enable);

    /**
     * 摄像头是否能用状态改变
     * @param enable
     */
    void onCameraEnable(boolean enable);
}
