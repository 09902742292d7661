/*
 * Hosts a single web page in a WebView and bridges it to native features. The fragment reads the
 * page URL from the arguments that newInstance stores, registers with EventBus in onCreate, and
 * configures and loads the WebView from onCreateView through initViews. The page reaches native
 * code through the JsBridgeApp interface, and its file inputs open the gallery through request
 * code 102. Native code reaches the page through JavaScript calls: EventBus payment results go to
 * callback names held in payonResult and payonError, and uploadShareResult goes through the static
 * shareWebView. After each page load, share fields are read from the page and used by the
 * top-right share button.
 */
package com.nordeza.gkenglishhear.aar.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordeza.gkenglishhear.aar.R;
import com.nordeza.gkenglishhear.aar.SdkEnvironment;
import com.nordeza.gkenglishhear.aar.bean.ShareBean;
import com.nordeza.gkenglishhear.aar.download.AppInfo;
import com.nordeza.gkenglishhear.aar.download.JsonUtils;
import com.nordeza.gkenglishhear.aar.download.ShareHelper;
import com.nordeza.gkenglishhear.aar.download.CommonUtils;
import com.nordeza.gkenglishhear.aar.permission.PermissionCallback;
import com.nordeza.gkenglishhear.aar.permission.PermissionManager;
import com.nordeza.gkenglishhear.aar.ui.widget.ProgressWebView;
import com.nordeza.gkenglishhear.aar.ui.widget.TipDialog;
import com.nordeza.gkenglishhear.aar.ui.widget.ShareManager;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能 webView展示
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key for the page URL; newInstance writes it and onCreate reads it.
     */
    private static final String URL = "url";
    private String webUrl;
    private WebSettings webSettings;
    /**
     * Static so that uploadShareResult can reach a page without an instance; it holds the WebView
     * from the most recent initViews call.
     */
    private static ProgressWebView shareWebView;
    private RelativeLayout iv_back;
    private ImageView tv_close;
    private TextView tv_back;
    private ImageView iv_right_1;
    private TextView tv_title;
    /**
     * Replaced by every newInstance call, so it refers to the last fragment created.
     */
    static MainFragment fragment;
    /**
     * A new dialog is created and shown each time a long-press share or save is chosen, replacing
     * the previous one.
     */
    public static TipDialog loading;
    private View view;
    private IWXAPI api;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Pending chooser callbacks. The single-Uri form comes from the openFileChooser overloads and
     * the array form from onShowFileChooser. Each is kept until the gallery result arrives in
     * onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mValueCallback;
    private String imageUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareImg;
    /**
     * Reset to the loading page's URL in onPageStarted, then overwritten by the link from
     * getPageWXShareInfo. If it is empty, onClick shares webUrl instead.
     */
    private String shareUrl;
    /**
     * Names of page JavaScript functions that getEventBus calls with the payload on success or on
     * failure.
     */
    String payonResult;
    String payonError;
    /**
     * Filled by onReceivedTitle and used as the share title when the page gave none.
     */
    String pagetitle;
    private ProgressWebView web_view;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选取相册图片
     */
    private void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 102);
    }

    private void goToPhotos() {
        getImageFromAlbum();
    }

    /**
     * The URL travels in the fragment arguments, which the framework restores when it recreates
     * the fragment.
     */
    public static MainFragment newInstance(String url) {
        fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 旧版 WebView 的文件选择回调
     */
    private void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // acceptType is not used; every chooser request opens the image picker.
        mUploadMessage = uploadMsg;
        goToPhotos();
    }

    /**
     * The legacy single-Uri callback is checked first. Each callback is cleared after it receives
     * a value, so it is not answered twice.
     */
    private void uploadImgFromSysPhotos(Uri uri) {
        //相册选择的图片
        if (mUploadMessage != null) {// 5.0以下调用此回调方法
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        } else if (mValueCallback != null) {// 5.0以上调用此回调方法
            Uri[] uris = new Uri[1];
            uris[0] = uri;
            if (uris[0] != null) {
                mValueCallback.onReceiveValue(uris);
            }
            // Cleared even when nothing was delivered, so the next chooser request starts with no
            // stale callback.
            mValueCallback = null;
        }
    }

    /**
     * 分享结果
     */
    public static void uploadShareResult(String shareCode, String shareStatus) {
        // Returns without action until some initViews call has stored a WebView.
        if (shareWebView == null) {
            return;
        }
        // Before KitKat there is no evaluateJavascript, so a javascript: URL is loaded instead.
        // Both arguments are spliced in unquoted and are evaluated as script expressions: codes
        // "0" and "1" produce __onUserDoShareResult(0,1).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            shareWebView.loadUrl("javascript:__onUserDoShareResult(" + shareCode + "," + shareStatus + ")");
        } else {
            shareWebView.evaluateJavascript("javascript:__onUserDoShareResult(" + shareCode + "," + shareStatus + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }


    /**
     * Because the subscription is sticky, the last sticky String posted before registration in
     * onCreate is delivered as soon as this object registers.
     */
    @Subscribe(sticky = true)
    public void getEventBus(String payload) {
        // "backPress" steps back one entry in page history; with no history it does nothing.
        if (payload.equals("backPress")) {
            if (web_view.canGoBack()) {
                web_view.goBack();
            }
        } else {
            // Any other payload is parsed as a BaseResp, and only its errCode decides which page
            // callback runs.
            BaseResp baseResp = JsonUtils.fromJsonSafe(payload, BaseResp.class);
            // Nothing is sent to the page unless a success callback name has been set.
            if (payonResult != null && !payonResult.equals("")) {
                if (baseResp.errCode == 0) {
                    // EventBus delivers on the posting thread by default, and a WebView must be
                    // driven from the UI thread, so the call is posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The payload is wrapped in single quotes as a string argument. For
                            // example, payonResult "onPayOk" with payload {"errCode":0} produces
                            // javascript:onPayOk('{"errCode":0}').
                            web_view.evaluateJavascript("javascript:" + payonResult + "('" + payload + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any errCode other than 0 goes to the failure callback, with the same
                            // quoting.
                            web_view.evaluateJavascript("javascript:" + payonError + "('" + payload + "')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });
                }

            }
        }


    }

    /**
     * Needs webUrl from onCreate already set, because it ends by loading that URL. It also
     * publishes the WebView for uploadShareResult and attaches the back, share and long-press
     * listeners.
     */
    public void initViews(final Activity activity, View fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later this asks for dark status-bar icons over a light background.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The id iv_rigth_1 is spelled the same way in onClick, which checks for it.
        iv_right_1 = fragment.findViewById(R.id.iv_rigth_1);
        tv_title = fragment.findViewById(R.id.tv_title);
        tv_back = fragment.findViewById(R.id.back_tv);
        tv_back.setVisibility(View.VISIBLE);
        iv_back = fragment.findViewById(R.id.iv_back);
        web_view = fragment.findViewById(R.id.web_view);
        fragment.findViewById(R.id.view);
        web_view.setWebChromeClient(new MyWebChromeClient());
        web_view.setWebViewClient(new MyWebViewClient());
        webSettings = web_view.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setBlockNetworkImage(false);        // 解决图片不显示
        // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启javascript
        webSettings.setJavaScriptEnabled(true);
        //开启数据库
        webSettings.setDatabaseEnabled(true);
        // 设置前端缩放按钮
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // 5.0以上开启混合模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages loaded over HTTPS also load HTTP resources on Lollipop and later.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The setter is public from Jelly Bean onward. Older versions reach it by reflection, and
        // any reflection failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            web_view.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            try {
                Method m = web_view.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(web_view.getSettings(), false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        String userAgent = webSettings.getUserAgentString();
        // Appends a " nordezaAm/" token with the app version, so the page can detect that it runs
        // inside this app.
        userAgent = userAgent + " nordezaAm/" + AppInfo.getAppVersion(activity);

        webSettings.setUserAgentString(userAgent);
        // Exposes this fragment as window.JsBridgeApp. On Jelly Bean MR1 and later, only the
        // @JavascriptInterface methods share and startPay can be called from script.
        web_view.addJavascriptInterface(this, "JsBridgeApp");

        // Remote WebView debugging follows the app's debuggable flag.
        WebView.setWebContentsDebuggingEnabled(AppInfo.isDebuggable(activity));
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 响应触屏事件
        web_view.requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(web_view, true);
        }
        // webUrl is null when the fragment was created without arguments.
        web_view.loadUrl(webUrl);
        // Published only after the page starts loading, and it points at the newest fragment's
        // view.
        shareWebView = web_view;
        //监听
        iv_back.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        iv_right_1.setOnClickListener(this);

        // Creates the WeChat API object and registers the app id with it.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        // A long press on an image offers two choices: share or save.
        web_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView webView = (WebView) v;
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();

                // Returning false for a null or non-image hit leaves the WebView's default
                // long-press handling in place.
                if (hitTestResult == null) return false;
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    // 长按网页图片的类型处理
                    Log.e("share_debug", hitTestResult.getExtra());

                    // Item 0 shares and item 1 saves. Both request storage permissions, then
                    // download the image URL from getExtra with the mode string "share" or "save".
                    new AlertDialog.Builder(activity).setItems(new String[]{"分享朋友", "保存图片"}, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    PermissionManager.initialize(activity).withPermissions(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .request(new PermissionCallback() {
                                                @Override
                                                public void errorPermission(List<String> grantedPermissionList, boolean neverAsk) {
                                                    // When permission is refused, a toast points the
                                                    // user to system settings and no download starts.
                                                    CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限", 8);
                                                }

                                                @Override
                                                public void onPermissionResult(List<String> grantedPermissionList, boolean neverAsk) {
                                                    loading = new TipDialog(activity, "正在获取图片资源...");
                                                    loading.show();
                                                    new ShareHelper.ImageDownloadTask(activity)
                                                            .execute(hitTestResult.getExtra(), "share");
                                                }
                                            });
                                    break;
                                case 1:
                                    PermissionManager.initialize(activity).withPermissions(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .request(new PermissionCallback() {
                                                @Override
                                                public void errorPermission(List<String> grantedPermissionList, boolean neverAsk) {
                                                    CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限", 8);
                                                }

                                                @Override
                                                public void onPermissionResult(List<String> grantedPermissionList, boolean neverAsk) {
                                                    loading = new TipDialog(activity, "正在保存图片...");
                                                    loading.show();
                                                    new ShareHelper.ImageDownloadTask(activity)
                                                            .execute(hitTestResult.getExtra(), "save");
                                                }
                                            });
                                    break;
                            }
                        }
                    }).show();


                }
                // Returns false even after showing the dialog, so the WebView's own long-press
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * 5.0以上 WebView 的文件选择回调
     */
    boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that the chooser is being handled and that the callback
        // will be answered later.
        mValueCallback = filePathCallback;
        goToPhotos();
        return true;
    }

    /**
     * 拿到相册选取的图片地址回传
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early only on request 102 with RESULT_OK and a data Uri. A cancel, a missing Uri
        // or another request code falls through and answers any pending callbacks with null.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    uploadImgFromSysPhotos(data.getData());
                    return;
                }
                CommonUtils.showToast("照片获取失败", 8);
            }
        }
        // Answering with null tells the WebView that no file was chosen, so the page's file input
        // can fire again.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The back icon and the back text both step back in page history.
        if (v.getId() == R.id.iv_back || v.getId() == R.id.back_tv) {
            if (web_view.canGoBack()) {
                web_view.goBack();
            }
        } else if (v.getId() == R.id.iv_rigth_1) {
            // 自定义分享样式
            if(shareImg == null){
                // A default image is used when the page supplied none.
                shareImg = "http://account.example/avatar/default";
            }
            // Falls back to webUrl when the page gave no link and to pagetitle when it gave no
            // title. The view with id R.id.view is passed to ShareManager along with the share
            // data.
            ShareManager.getInstance().show(getActivity(), getActivity(), view.findViewById(R.id.view),
                    TextUtils.isEmpty(shareUrl) ? webUrl : shareUrl, TextUtils.isEmpty(shareTitle) ? pagetitle : shareTitle,
                    shareDesc, shareImg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, webUrl stays null.
        if (getArguments() != null) {
            webUrl = getArguments().getString(URL);
        }
        // Paired with unregister in onDestroy, so events are received over the whole
        // create-to-destroy span.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_gkenglish_main_v2, container, false);
        final View title = view;
        initViews(getActivity(), title);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void share(String url, String title, String des, String imageurl, String fxrefer) {
        // Adds fxrefer with "&" if the URL already has a query, otherwise with "?". For example,
        // "page?x=1" with fxrefer "abc" becomes "page?x=1&fxrefer=abc".
        String shareUrl = url + (url.contains("?") ? "&" : "?") + "fxrefer=" + fxrefer;
        // bridge calls come on a background thread; the share popup opens on the UI thread
        getActivity().runOnUiThread(() -> ShareManager.getInstance().show(getActivity(), getActivity(), view.findViewById(R.id.view), shareUrl,
                title, des, imageurl));
    }

    @JavascriptInterface
    public void startPay(String param) {
        if (!param.equals("")) {
        }
    }

    /**
     * Updates the back icon and share fields on page events and decides in
     * shouldOverrideUrlLoading whether a clicked link is reloaded here or left to the WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, final String s) {
            if(web_view == null){
                return;
            }
            // The back icon is shown only while page history exists.
            if (!web_view.canGoBack()) {
                iv_back.setVisibility(View.GONE);
            } else {
                iv_back.setVisibility(View.VISIBLE);
            }
            // The condition is strictly greater than Lollipop, so both probes run only on API 22
            // and later.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                // The script yields '1' when no meta tag named nordeza_sharable exists, and
                // otherwise that tag's content. evaluateJavascript returns a JSON-encoded value,
                // so '1' arrives quoted and the contains check still matches. The button is shown
                // only for URLs without "login" and is never hidden here.
                web_view.evaluateJavascript("!document.getElementsByTagName('meta')['nordeza_sharable'] ? '1' : document.getElementsByTagName('meta')['nordeza_sharable'].content", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value == null) {
                            if (!s.contains("login")) {
                                iv_right_1.setVisibility(View.VISIBLE);
                            }
                        } else {
                            try {
                                if (value != null && value.contains("1")) {
                                    if (!s.contains("login")) {
                                        iv_right_1.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (NullPointerException e) {

                            }
                        }
                    }
                });
                // Calls the page's getPageWXShareInfo. A missing or undefined result arrives as
                // the text "null" and is ignored.
                web_view.evaluateJavascript("javascript:getPageWXShareInfo()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                            try {
                                // Cuts from the first "{" to the first "}", so a nested object
                                // would be cut short. Backslashes from the JSON string encoding
                                // are then removed: "{\"title\":\"A\"}" becomes {"title":"A"}. Any
                                // parse failure leaves the earlier share fields unchanged.
                                int openBrace = value.indexOf("{");
                                int closeBrace = value.indexOf("}");
                                String substring = value.substring(openBrace, closeBrace + 1);
                                String replace = substring.replaceAll("\\\\", "");
                                ShareBean shareBean = new Gson().fromJson(replace, ShareBean.class);
                                shareTitle = shareBean.getTitle();
                                shareDesc = shareBean.getContent();
                                shareImg = shareBean.getImgurl();
                                shareUrl = shareBean.getLink();
                                Log.e("share_debug", "shareTitle===" + shareTitle + "=====shareDesc===" + shareDesc + "======shareImg===" + shareImg + "====shareUrl===" + shareUrl);
                            } catch (Exception e) {

                            }

                        }
                    }
                });
            }
            super.onPageFinished(webView, s);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // Each new page starts with its own URL as the share link until the page supplies one.
            shareUrl = s;
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
            return super.shouldOverrideKeyEvent(webView, keyEvent);
        }


        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);

        }


        /**
         * On Lollipop through Nougat, the link is loaded into this same WebView and handled here.
         * On Oreo and later, returning false lets the WebView load it itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = request.getUrl().toString();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return false;
            } else {
                url = request.toString();
            }
            view.loadUrl(url);
            return true;
        }

        @SuppressWarnings("deprecation")
        //<21
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The String overload follows the same rule: reload here before Oreo, defer to the
            // WebView from Oreo on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view.loadUrl(url);
                return true;
            } else {
                return false;
            }
        }


    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows the bar again if needed and updates
            // it.
            if (newProgress == 100) {
                if (web_view != null && web_view.getProgressbar() != null) {
                    web_view.getProgressbar().setVisibility(View.GONE);
                }
            } else {
                if (web_view != null && web_view.getProgressbar() != null) {
                    if (web_view.getProgressbar().getVisibility() == View.GONE)
                        web_view.getProgressbar().setVisibility(View.VISIBLE);
                    web_view.getProgressbar().setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            // An empty title falls back to the app name for sharing, but the title view still
            // receives the raw value.
            if (TextUtils.isEmpty(s)) {
                pagetitle = getString(R.string.app_name);
            } else {
                pagetitle = s;
            }
            if (tv_title != null) {
                tv_title.setText(s);
            }
        }


        /**
         * Android 5.0 and later use this path, which stores the array callback.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams);
        }

        /**
         * These overloads are not public overrides; older WebViews find and call them by name. All
         * three end in openFileChooserCallBack.
         */
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserCallBack(uploadMsg, acceptType);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }


    }

}
