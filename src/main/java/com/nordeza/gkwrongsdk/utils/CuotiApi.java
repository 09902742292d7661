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
     * every host of the book under its own name: https://host/path becomes &lt;app.server&gt;/host/path.
     * Unset, the address stays.
     */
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
