package com.nordeza.gkwrongsdk.utils;

import app.config.AppServer;

/**
 * 错题本用到的服务地址。MyApp.init 按测试/正式环境改写前三项。
 */
public class CuotiApi {
    public static String APP_DOMAIN = "";
    public static String APP_HOME = "";
    public static String WEBURLNEW = "";

    /** Qiniu's upload zone, at this machine when the app's server setting (AppServer) is set. */
    public static com.qiniu.android.common.Zone qiniuZone() {
        String upload = AppServer.url("https://upload.qiniup.com");
        return upload.startsWith("https://upload.qiniup.com") ? com.qiniu.android.common.FixedZone.zone0
                : new com.qiniu.android.common.FixedZone(new String[]{upload.substring(upload.indexOf("://") + 3)});
    }

    /**
     * An http server setting turns HTTPS uploads off.
     */
    public static boolean qiniuHttps() {
        return AppServer.url("https://upload.qiniup.com").startsWith("https");
    }
}
