/*
 * Carries the web version string reported when a page finishes loading.
 */
package com.tencent.tcic.core.model.params.os;

public class PageFinishedParams {
    // web显示版本号，可选值：
    // "web4.0": 学生/老师端聚合页，不建议
    // "web4.1"：聚合页区别于模块化，目前仅移动端使用
    // "websdk_10"：模块化，所有端都可以使用
    public String webSdkVersion;

    public String getWebSdkVersion() {
        return webSdkVersion;
    }

    /**
     * Quotes the version so that an empty string and a null value look different in logs.
     */
    @Override
    public String toString() {
        return "PageFinishedParams{" +
                "webSdkVersion='" + webSdkVersion + '\'' +
                '}';
    }

    public void setWebSdkVersion(String webSdkVersion) {
        this.webSdkVersion = webSdkVersion;
    }
}
