/*
 * Carries the options for opening a child web view: target url or inline HTML, a callback id,
 * position and size, and colour settings. The fields are public and mirrored by plain getters and
 * setters. None of the precedence or fallback rules in the field comments is enforced here, so the
 * code that reads these values must apply them.
 */
package com.tencent.tcic.core.model.params.os;

// 打开子网页View参数解析
public class OpenSubWebViewParams {
    // 网页目标路径，扫码得到的URL
    public String url;

    // 网页加载成功后的回调ID（jscallback字段值）
    public String webId;

    // 网页View的宽度。若不设置该参数，以父Web View宽度為准
    public int width;

    // 网页View的高度。若不设置该参数，以父Web View高度為准
    public int height;

    // 网页View左上角的x坐标。若不设置该参数，以父Web View左上角x坐标為准
    public int x;

    // 网页View左上角的y坐标。若不设置该参数，以父Web View左上角y坐标為准
    public int y;

    // 可选参数，如果配置了url字段，该字段配置无效
    public String htmlContent;

    /* 可选参数，如果配置了url字段，该字段配置无效
     * 如果配置了htmlContent字段，该字段将作为一个相对路径的绝对路径，类似于file://. {htmlContentBaseUrl}
     */
    public String htmlContentBaseUrl;

    /* 整个网页View整体配色，可选
     * lght_bg_1e1d24: 深色背景 #1e1d24 （默认值）
     * lght_bg_f2f3f6: 淡色背景 #f2f3f6
     */
    public String style;

    /* 设置背景色，需在style配置之后，取代原网页View的背景色（style配置项相当于初始化整体配色，style的配置影响整个网页，backColor仅影响配置项以下的区域
     * 为ARGB值，可选
     */
    public int styleBackColor;

    /**
     * An int field cannot be null, so a height that was never set reads as 0. This class does not
     * replace it with the parent view's height. The same holds for width, x and y.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the stored HTML even when url is also set. The field comment says url wins, but that
     * rule is not checked here, so callers have to test url first.
     */
    public String getHtmlContent() {
        return htmlContent;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getUrl() {
        return url;
    }

    public String getWebId() {
        return webId;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHtmlContentBaseUrl(String htmlContentBaseUrl) {
        this.htmlContentBaseUrl = htmlContentBaseUrl;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    /**
     * The value is stored as a raw ARGB int. The unset default 0 is the same value as fully
     * transparent black, so the two cases cannot be told apart from this field.
     */
    public void setStyleBackColor(int styleBackColor) {
        this.styleBackColor = styleBackColor;
    }

    public String getHtmlContentBaseUrl() {
        return htmlContentBaseUrl;
    }

    public String getStyle() {
        return style;
    }

    public int getStyleBackColor() {
        return styleBackColor;
    }
}
