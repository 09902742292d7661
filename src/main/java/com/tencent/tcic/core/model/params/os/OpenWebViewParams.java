/*
 * Carries the options for opening a full web view: url, title, title-bar style, orientation,
 * screen-fit timing, nav-bar visibility, callback ids and a nested WebConfig. The fields are
 * public, each with a getter and a setter. The platform defaults listed in the field comments,
 * which differ between iOS and Android, are not filled in here. An unset string stays null and an
 * unset boolean stays false.
 */
package com.tencent.tcic.core.model.params.os;

// 打开网页View参数解析
public class OpenWebViewParams {
    // 网页目标路径，扫码得到的URL
    public String url;

    /* 导航栏标题。
     * 可选参数，不写默认显示网页<title></title>标签内的内容
     */
    public String title;

    /* 标题栏风格。
     * iOS默认值为standard；
     * Android默认值为authority
     * 可取值为：
     *      standard ： 默认标题栏风格
     *      authority ： 安卓硬件权限授权的标题栏风格
     */
    public String openMode;

    /* web页面方向。
     * ios默认值为portait；
     * android默认值为landscape
     * 可取值为：
     *      portait ： 竖屏
     *      landscape ： 横屏
     */
    public String orientation;

    /* 加载状况网页回调标识。
     * （废弃字段，使用webId回调）
     */
    public String closeCb;

    /* 设置网页屏幕适配时机。
     * 只控制进入课堂前或后生效，可取值：
     * preClass（默认值） ：上课前
     * postClass ：上课后
     */
    public String preferredHome;

    // 是否隐藏导航栏
    public boolean hideNavBar;

    /* 网页加载成功后的回调ID（jscallback字段值）。
     * 可选参数
     */
    public String webId;

    /* 更多配置字典（废弃字段）
     * 可选参数
     */
    public WebConfig webConfig;

    /**
     * The rotate field has no comment and no initial value, so it reads false unless the incoming
     * data or setRotate sets it.
     */
    public boolean rotate;

    public void setHideNavBar(boolean hideNavBar) {
        this.hideNavBar = hideNavBar;
    }

    public String getOpenMode() {
        return openMode;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getPreferredHome() {
        return preferredHome;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getWebId() {
        return webId;
    }

    /**
     * The boolean getters here use a get prefix rather than is, so any code that looks them up by
     * name must use getHideNavBar and getRotate.
     */
    public boolean getHideNavBar() {
        return hideNavBar;
    }

    public boolean getRotate() {
        return rotate;
    }

    public void setWebConfig(WebConfig webConfig) {
        this.webConfig = webConfig;
    }

    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPreferredHome(String preferredHome) {
        this.preferredHome = preferredHome;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null when no nested config was supplied, because this class never creates a default
     * WebConfig.
     */
    public WebConfig getWebConfig() {
        return webConfig;
    }

    /**
     * The field comment marks this as deprecated in favour of webId, but it can still be read and
     * written.
     */
    public String getCloseCb() {
        return closeCb;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setCloseCb(String closeCb) {
        this.closeCb = closeCb;
    }
}
