/*
 * Shows a share dialog and sends one web page (link, title, summary and thumbnail URL) to a WeChat
 * chat, WeChat Moments, QQ or QZone, or copies the link to the clipboard. One lazily created
 * instance holds the page data. show must run first, since it stores the context, activity and
 * page fields and builds the popup that the share methods and click handlers read. Each app button
 * checks that the target app is installed, starts the share and dismisses the popup. When the host
 * is the main activity, it also shows a notice and sets the static opening flag.
 */
package com.nordeza.gkenglishhear.aar.ui.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nordeza.gkenglishhear.aar.R;
import com.nordeza.gkenglishhear.aar.SdkEnvironment;
import com.nordeza.gkenglishhear.aar.download.BitmapUtil;
import com.nordeza.gkenglishhear.aar.download.CommonUtils;
import com.nordeza.gkenglishhear.aar.download.ServerConfig;
import com.nordeza.gkenglishhear.aar.ui.activity.GKEnglishMainActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import qq.open.share.QQShareApi;
import qq.open.share.ShareError;
import qq.open.share.ShareListener;

public class ShareManager {
    private View shareView;
    private Context context;
    private Activity activity;
    /**
     * Replaced by a new dialog on each show call; the share paths dismiss it after starting a
     * send.
     */
    public DialogBuilder popup;
    /**
     * Created on the first getInstance call and reused, so its page fields keep the values from
     * the most recent show.
     */
    private static ShareManager instance;
    private String imageUrl, targetUrl, title, summary;
    /**
     * Set to true when a share starts from GKEnglishMainActivity; this class never sets it back to
     * false.
     */
    public static boolean isOpeningApp = false;

    private ShareManager() {
    }

    /**
     * 分享到微信
     *
     * @param type 0分享给好友 1分享到朋友圈
     */
    private void shareToWeChat(final String type) {
        activity.getLocalClassName();
        type.equals("1");
        type.equals("0");
        //分享朋友圈 或者 好友
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because it fetches the image and compresses it. Any
                // exception is printed and logged, and that share is dropped.
                try {
                    String appID = SdkEnvironment.appId;
                    // The API object is created and registered with the app id on every share,
                    // just before the request is sent.
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, appID);
                    api.registerApp(appID);
                    // 初始化一个WXWebpageObject对象，填写分享的网页链接
                    WXWebpageObject textObj = new WXWebpageObject();
                    textObj.webpageUrl = targetUrl;
                    // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage(textObj);
                    msg.title = title;
                    msg.description = summary;
                    Bitmap fetched = BitmapUtil.fetchBitmap(imageUrl);
                    // The fetched image is scaled to 120 x 120 before compression. If the fetch
                    // returns null, the launcher icon from the current activity is used instead.
                    Bitmap bmp = fetched == null ? null : Bitmap.createScaledBitmap(fetched, 120, 120, true);
                    if (bmp != null) {
                        // The thumbnail is compressed to fit within 32 * 1024 = 32768 bytes.
                        msg.thumbData = BitmapUtil.compressToSize(bmp, 32 * 1024);
                    } else {
                        BitmapDrawable bmDraw = (BitmapDrawable) SdkEnvironment.getCurrentActivity().getResources().getDrawable(R.mipmap.ic_launcher);
                        msg.thumbData = BitmapUtil.compressToSize(bmDraw.getBitmap(), 32 * 1024); // 设置缩略图
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Each request gets the current time in milliseconds as its transaction value.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    // The scene defaults to a chat session, and only type "1" switches it to the
                    // timeline, so "0" or any other string shares to a chat.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    if (type.equals("1")) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    api.sendReq(req);
                    popup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("share_log", e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Lazy creation with no locking; every caller after the first gets the same object and its
     * stored page data.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Uses the QQ app id from ServerConfig, the stored context to create the API and the stored
     * activity to launch it. The image is also put as a one-element list under the same "imageUrl"
     * key as the string just before, so the Bundle ends up holding the list.
     */
    private void shareToQZone() {
        QQShareApi tencent = QQShareApi.createInstance(ServerConfig.appId, context);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(activity, params, new ShareCallback());
    }

    /**
     * Same request fields as the QZone path, but the image URL stays a single string and the app
     * name is added; results go to ShareCallback.
     */
    public void shareToQQ() {
        QQShareApi tencent = QQShareApi.createInstance(ServerConfig.appId, context);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", activity.getString(R.string.app_name));
        tencent.shareToQQ(activity, params, new ShareCallback());
    }

    /**
     * 显示分享弹窗
     *
     * @param anchorView 弹窗依附的视图
     * @param targetUrl  要分享的网页链接
     * @param title      标题
     * @param summary    分享小标题
     * @param imageUrl   图标的url
     */
    public void show(Context context, final Activity activity, View anchorView, String targetUrl, String title,
                     String summary, String imageUrl) {
        try {
            this.context = context;
            this.activity = activity;
            this.targetUrl = targetUrl;
            this.title = title;
            this.summary = summary;
            this.imageUrl = imageUrl;
            // An empty image URL falls back to a fixed logo address, so the thumbnail fetch always
            // has a URL to try.
            if (TextUtils.isEmpty(this.imageUrl) || this.imageUrl.length() == 0) {
                this.imageUrl = "http://img.learnapp.example/assets/img/single_logo.png";
            }
            // An empty summary is replaced by a welcome string read from the current activity.
            if (TextUtils.isEmpty(this.summary)) {
                this.summary = SdkEnvironment.getCurrentActivity().getString(R.string.nordeza_welcome_you);
            }
            shareView = this.activity.getLayoutInflater().inflate(R.layout.gkenghlish_layout_share_dialog, null);
            // A new popup is built on every call, and the click listeners below are attached to
            // views inside the freshly inflated shareView.
            popup = new DialogBuilder(this.context)
                    .setContentView(shareView)
                    .setAnimationType(4)
                    .setGravity(0)
                    .setBackgroundColor(this.context.getResources().getColor(R.color.c_00))
                    .setAnchorView(anchorView)
                    .setShowAnimation(1, 500, 1000f, 0f)
                    .setDismissAnimation(1, 500, new float[]{0f, 1000f})
                    .setAlphaAnimation(500, 0.3f, 1f)
                    .setOutsideTouchable(true)
                    .setFocusable(true)
                    .setMargins(24, 24)
                    .setDimColor(this.context.getResources().getColor(R.color.c_50))
                    .build();
            shareView.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds whose package name contains "test" are stopped with a toast before
                    // the install check, so they never reach the WeChat request.
                    if (ShareManager.this.context.getPackageName().contains("test")) {
                        CommonUtils.showToast(activity.getString(R.string.test_version_cannot_user_wechat), 8);
                        return;
                    }
                    if (CommonUtils.isWeChatInstalled(ShareManager.this.context)) {
                        // shareToWeChat only starts its thread and returns, so this dismiss runs
                        // before the send finishes; the thread dismisses the popup again after
                        // sending.
                        shareToWeChat("0");
                        popup.dismiss();
                        // Only the notice and the opening flag depend on the activity, so a null
                        // activity skips just those steps after the share has started.
                        if (activity == null) {
                            return;
                        }
                        if (activity instanceof GKEnglishMainActivity) {
                            CommonUtils.showToast("正在打开微信...", 8);
                            isOpeningApp = true;
                        }
                    } else {
                        CommonUtils.showToast("微信未安装", 8);
                    }
                }
            });
            // Same flow as the chat button, but type "1" sends to the timeline.
            shareView.findViewById(R.id.wechatclub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ShareManager.this.context.getPackageName().contains("test")) {
                        CommonUtils.showToast(activity.getString(R.string.test_version_cannot_user_wechat), 8);
                        return;
                    }
                    if (CommonUtils.isWeChatInstalled(ShareManager.this.context)) {
                        shareToWeChat("1");
                        popup.dismiss();
                        if (activity == null) {
                            return;
                        }
                        if (activity instanceof GKEnglishMainActivity) {
                            CommonUtils.showToast("正在打开微信...", 8);
                            isOpeningApp = true;
                        }
                    } else {
                        CommonUtils.showToast("微信未安装", 8);
                    }
                }
            });
            shareView.findViewById(R.id.QQ).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The QQ and QZone buttons skip the test-package check and only require QQ to
                    // be installed.
                    if (CommonUtils.isQqInstalled(ShareManager.this.context)) {
                        shareToQQ();
                        popup.dismiss();
                        if (activity == null) {
                            return;
                        }
                        if (activity instanceof GKEnglishMainActivity) {
                            CommonUtils.showToast("正在打开手机QQ...", 8);
                            isOpeningApp = true;
                        }
                    } else {
                        CommonUtils.showToast("QQ未安装", 8);
                    }
                }
            });
            shareView.findViewById(R.id.QQ_qzone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtils.isQqInstalled(ShareManager.this.context)) {
                        shareToQZone();
                        popup.dismiss();
                        if (activity == null) {
                            return;
                        }
                        if (activity instanceof GKEnglishMainActivity) {
                            CommonUtils.showToast("正在打开手机QQ...", 8);
                            isOpeningApp = true;
                        }
                    } else {
                        CommonUtils.showToast("QQ未安装", 8);
                    }
                }
            });
            // Copying needs no other app: it puts targetUrl on the clipboard as plain text, shows
            // a toast and closes the popup.
            shareView.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", ShareManager.this.targetUrl);
                    cm.setPrimaryClip(clipData);
                    CommonUtils.showToast("已复制链接到剪贴板", 8);
                    popup.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Listener given to both QQ paths: cancel is ignored, completion shows a success toast and
     * errors are only logged under the share_log tag.
     */
    public static class ShareCallback implements ShareListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object o) {
            CommonUtils.showToast("分享成功", 8);
        }

        @Override
        public void onError(ShareError error) {
            Log.e("share_log", error.errorMessage);
        }
    }


}
