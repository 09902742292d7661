// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the served SDK's classes fail the JVM's
// verifier here, and the share service itself is not rebuilt. registerApp and sendReq answer false
// while the WeChat app (com.tencent.mm) is not installed on the device; with it installed a request is
// taken (kept as lastRequest, for the one who looks at what was shared) and answered true.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static BaseReq lastRequest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installed();
            }

            @Override
            public boolean sendReq(BaseReq request) {
                if (installed()) {
                    lastRequest = request;
                }
                return installed();
            }

            private boolean installed() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
