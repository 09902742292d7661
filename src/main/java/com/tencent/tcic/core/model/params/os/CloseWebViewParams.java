package com.tencent.tcic.core.model.params.os;

// 关闭网页View参数解析
public class CloseWebViewParams {
    /* 关闭方式。
     * ios默认值为closeView；
     * android默认值为closePage
     * 可取值为：
     *      closePage ： 关闭当前页面
     *      closeView ： 关闭当前页面内容，并保留页面框架
     */
    public String closeMode;

    /**
     * closeMode has no initializer, so the Android default closePage is not applied here; an
     * absent value stays null.
     */
    public String getCloseMode() {
        return closeMode;
    }

    public void setCloseMode(String closeMode) {
        this.closeMode = closeMode;
    }
}
