/*
 * Carries the name of the callback used for keyboard events. The name is read from the JSON key
 * kbEventRecvFunc, not from the Java field name.
 */
package com.tencent.tcic.core.model.params.os;

import com.google.gson.annotations.SerializedName;

public class RegistKeyBoardEventFuncParams {
    /* 两端交互用的键盘回调接口，用于添加/取消键盘的添加事件监听器
     * 如果不设置，PC端则键盘无交互回调
     */
    @SerializedName("kbEventRecvFunc")
    public String keyboardEventMethod;

    /**
     * Returns whatever text arrived under kbEventRecvFunc. It is null when that key was absent.
     */
    public String getKeyboardEventMethod() {
        return keyboardEventMethod;
    }

    /**
     * The output uses the Java field name keyboardEventMethod, not the JSON key.
     */
    @Override
    public String toString() {
        return "RegistKeyBoardEventFuncParams{" +
                "keyboardEventMethod='" + keyboardEventMethod + '\'' +
                '}';
    }

    public void setKeyboardEventMethod(String keyboardEventMethod) {
        this.keyboardEventMethod = keyboardEventMethod;
    }
}
