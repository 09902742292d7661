// Stand-in for the QQ open SDK's share entry (qq.open.share), which no registry here serves. It is not a
// share service: there is no QQ app here, so each share reports through ShareListener.onError that QQ is
// not installed, unless a test has called setAppInstalled(true); then the share is taken (kept as
// lastShare) and reported complete.
package qq.open.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class QQShareApi {
    private static boolean appInstalled;
    /** The last share taken: "qq" or "qzone", and its parameters. */
    public static String lastTarget;
    public static Bundle lastShare;
    private final String appId;

    private QQShareApi(String appId) {
        this.appId = appId;
    }

    public static QQShareApi createInstance(String appId, Context context) {
        return new QQShareApi(appId);
    }

    public static void setAppInstalled(boolean installed) {
        appInstalled = installed;
    }

    public void shareToQQ(Activity activity, Bundle params, ShareListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, ShareListener listener) {
        share("qzone", params, listener);
    }

    private void share(String target, Bundle params, ShareListener listener) {
        if (!appInstalled) {
            listener.onError(new ShareError(-6, "QQ is not installed (app " + appId + ")"));
            return;
        }
        lastTarget = target;
        lastShare = params;
        listener.onComplete(params);
    }
}
