package com.nordeza.gkenglishhear.aar.bean;

/** The callback names of kouyuEvaluatingStart (its "request" is read apart). */
public class KouyuStartBean {
    /**
     * These fields hold callback names only; none of them carries the request.
     */
    public String onError;
    public String onUpdateVolume;
    public String onBackVadTimeOut;
    public String onFrontVadTimeOut;
    public String onResult;
}
