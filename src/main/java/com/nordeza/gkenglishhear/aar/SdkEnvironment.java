/*
 * Static, process-wide settings for the SDK. selectEndpoints picks the test servers or the
 * production servers for ServerConfig. The choice depends on a local "change_test" preference, and
 * the result stays in effect for later requests.
 */
package com.nordeza.gkenglishhear.aar;

import android.app.Activity;
import android.content.Context;

import app.config.AppServer;

import com.nordeza.gkenglishhear.aar.download.AppPrefs;
import com.nordeza.gkenglishhear.aar.download.ServerConfig;

public class SdkEnvironment {

    public static String appId = "YOUR_WECHAT_APP_ID";
    public static boolean isDebug = false;

    /**
     * Null unless something assigns it; the getter returns it as it is.
     */
    public static Activity currentActivity = null;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    // 根据本地的 change_test 开关选择测试或正式服务地址
    public static void selectEndpoints(Context context) {
        // Test servers are used only when the key exists and is true; a missing key or false falls
        // through to production.
        if (AppPrefs.getInstance(context).contains("change_test") && AppPrefs.getInstance(context).getBoolean("change_test")) {
            ServerConfig.baseUrl = "https://kouyu-test.example";
            ServerConfig.loginUrl = AppServer.url("https://account-test.example" + "/loginfromapptoken");
        } else {
            ServerConfig.baseUrl = "https://kouyu.example";
            ServerConfig.loginUrl = AppServer.url("https://account.example" + "/loginfromapptoken");
        }
    }
}
