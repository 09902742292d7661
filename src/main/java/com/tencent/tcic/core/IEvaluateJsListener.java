package com.tencent.tcic.core;

/**
 * 执行js脚本回调接口
 */
public interface IEvaluateJsListener {
    /**
     * 执行js脚本
     *
     * @param js js代码
     */
    void evaluateJs(String js);
}
