// Stand-in for the QQ open SDK's share entry (qq.open.share), which no registry here serves. It is not a
// share service: while the QQ app (com.tencent.mobileqq) is not installed on the device, each share
// reports through ShareListener.onError that QQ is not installed; with it installed the share is taken
// (kept as lastShare, for the one who looks at what was shared) and reported complete.
package qq.open.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class QQShareApi {
    /** The last share taken: "qq" or "qzone", and its parameters. */
    public static String lastTarget;
    public static Bundle lastShare;
    private final String appId;
    private final Context context;

    private QQShareApi(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static QQShareApi createInstance(String appId, Context context) {
        return new QQShareApi(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, ShareListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, ShareListener listener) {
        share("qzone", params, listener);
    }

    private void share(String target, Bundle params, ShareListener listener) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new ShareError(-6, "QQ is not installed (app " + appId + ")"));
            return;
        }
        lastTarget = target;
        lastShare = params;
        listener.onComplete(params);
    }
}
