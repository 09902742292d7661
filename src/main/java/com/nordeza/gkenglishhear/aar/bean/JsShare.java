package com.nordeza.gkenglishhear.aar.bean;

/** The page's webShare argument. */
public class JsShare {
    /**
     * Each of these four strings stays null unless the argument sets it.
     */
    public String url;
    public String title;
    public String des;
    public String imageUrl;
}
