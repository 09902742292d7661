// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the served SDK's classes fail the JVM's
// verifier here, and the share service itself is not rebuilt. There is no WeChat app here, so
// registerApp and sendReq answer false (not installed), unless a test has called
// setAppInstalled(true); then a request is taken (kept as lastRequest) and answered true.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static boolean appInstalled;
    public static BaseReq lastRequest;

    public static void setAppInstalled(boolean installed) {
        appInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return appInstalled;
            }

            @Override
            public boolean sendReq(BaseReq request) {
                if (appInstalled) {
                    lastRequest = request;
                }
                return appInstalled;
            }
        };
    }
}
