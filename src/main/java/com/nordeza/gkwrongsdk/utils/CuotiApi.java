package com.nordeza.gkwrongsdk.utils;

/**
 * 错题本用到的服务地址。MyApp.init 按测试/正式环境改写前三项。
 */
public class CuotiApi {
    public static String APP_DOMAIN = "";
    public static String APP_HOME = "";
    public static String WEBURLNEW = "";

    /**
     * The app's server setting (system property "app.server", e.g. http://localhost:18765) serves
     * every host of the book under its own name: https://host/path becomes &lt;app.server&gt;/host/path;
     * the Qiniu upload zone too. Unset, the addresses stay.
     */
    public static com.qiniu.android.common.Zone qiniuZone() {
        String upload = server("https://upload.qiniup.com");
        return upload.startsWith("https://upload.qiniup.com") ? com.qiniu.android.common.FixedZone.zone0
                : new com.qiniu.android.common.FixedZone(new String[]{upload.substring(upload.indexOf("://") + 3)});
    }

    public static boolean qiniuHttps() {
        return server("https://upload.qiniup.com").startsWith("https");
    }

    public static String server(String url) {
        String server = System.getProperty("app.server");
        if (server == null) {
            return url;
        }
        String rest = url.substring(url.indexOf("://") + 3);
        while (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        return server + "/" + rest;
    }
}
