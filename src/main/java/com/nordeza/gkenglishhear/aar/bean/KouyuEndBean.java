package com.nordeza.gkenglishhear.aar.bean;

/** kouyuEvaluatingEnd's callback names; also the error handed to the page. */
public class KouyuEndBean {
    public String onSuccess;
    public String onError;
    /**
     * errorCode stays 0 and errorMsg null unless an error is filled in.
     */
    public int errorCode;
    public String errorMsg;
}
