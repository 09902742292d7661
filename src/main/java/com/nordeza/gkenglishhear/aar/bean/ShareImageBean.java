package com.nordeza.gkenglishhear.aar.bean;

/** shareImageToSpecifyApp's argument: an http address or base64 data, and where it goes. */
public class ShareImageBean {
    /**
     * imageUrl holds either form, and nothing in this class tells which one.
     */
    public String imageUrl;
    public String shareType;
    public String shareContent;
    public String imageName;
}
