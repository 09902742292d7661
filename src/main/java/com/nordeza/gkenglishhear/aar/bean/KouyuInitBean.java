/*
 * Holds the success and error callback names plus a nested settings object. Params offers openVad
 * both as a public field and through isOpenVad, which returns it unchanged.
 */
package com.nordeza.gkenglishhear.aar.bean;

/** kouyuEvaluatingInitializeEngine's argument: callback names and the engine's settings. */
public class KouyuInitBean {
    public String onSuccess;
    public String onError;
    public Params params;

    public static class Params {
        public boolean openVad;
        public String serverAPI;
        public String testServerAPI;
        public long frontVadTime;
        public long backVadTime;
        public long serverTimeout;
        public boolean enableVolume;

        public boolean isOpenVad() {
            return openVad;
        }
    }
}
