/*
 * A holder for four share strings: title, content, image address and link. It has getters but no
 * setters or constructor, so nothing in this class fills the fields.
 */
package com.nordeza.gkenglishhear.aar.bean;

/** What the page's getPageWXShareInfo() answers. */
public class ShareBean {
    private String title;
    private String content;
    private String imgurl;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getLink() {
        return link;
    }
}
