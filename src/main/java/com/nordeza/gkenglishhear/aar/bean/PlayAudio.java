package com.nordeza.gkenglishhear.aar.bean;

/** The page's playAudio argument: the clip's cache name, its address and the callback for its end. */
public class PlayAudio {
    public String onSuccess;
    public String name;
    /**
     * onSuccess names the callback; name is the cache key and uri the source.
     */
    public String uri;
}
