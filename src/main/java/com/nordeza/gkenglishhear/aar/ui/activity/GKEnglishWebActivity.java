/*
 * Hosts a web page in a ProgressWebView under a coloured title bar and lets the page drive native
 * actions through a JavaScript bridge named JsBridgeApp. Those actions are toggling bar buttons,
 * sharing links or images, downloading files and closing the screen. onCreate reads orientation,
 * url, partner id and token from the intent, and initViews then styles the bar, configures the
 * WebView and loads the url with extraHeaders. PageViewClient decides which navigations to block
 * or reload with headers; PageChromeClient drives progress and title and sends file-chooser
 * requests to a camera/gallery dialog whose result comes back through onActivityResult. The share
 * fields are filled from the page's getPageWXShareInfo() and read when the share icon is tapped;
 * EventBus registration spans onCreate to onDestroy.
 */
package com.nordeza.gkenglishhear.aar.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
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

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.nordeza.gkenglishhear.aar.R;
import com.nordeza.gkenglishhear.aar.SdkEnvironment;
import com.nordeza.gkenglishhear.aar.bean.JsFileDownload;
import com.nordeza.gkenglishhear.aar.bean.ShareBean;
import com.nordeza.gkenglishhear.aar.bean.ShareImageBean;
import com.nordeza.gkenglishhear.aar.downloader.DownloadManager;
import com.nordeza.gkenglishhear.aar.download.AppInfo;
import com.nordeza.gkenglishhear.aar.download.AppPrefs;
import com.nordeza.gkenglishhear.aar.download.CommonUtils;
import com.nordeza.gkenglishhear.aar.download.JsonUtils;
import com.nordeza.gkenglishhear.aar.download.SchemeChecker;
import com.nordeza.gkenglishhear.aar.download.ShareHelper;
import com.nordeza.gkenglishhear.aar.holder.StringHolder;
import com.nordeza.gkenglishhear.aar.permission.PermissionCallback;
import com.nordeza.gkenglishhear.aar.permission.PermissionManager;
import com.nordeza.gkenglishhear.aar.ui.widget.DialogBuilder;
import com.nordeza.gkenglishhear.aar.ui.widget.ProgressWebView;
import com.nordeza.gkenglishhear.aar.ui.widget.ShareManager;
import com.nordeza.gkenglishhear.aar.ui.widget.TipDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * Also the OnClickListener for the bar's back, close, share and partner views, so onClick tells
 * them apart by view id.
 */
public class GKEnglishWebActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Built by CommonUtils.buildAuthUrl from the intent's "url" extra; it is the first page loaded
     * and the share link fallback when pageLink is empty.
     */
    String url;
    Bundle extras;
    private ProgressWebView webView;
    private WebSettings webSettings;
    private RelativeLayout backLayout;
    private TextView backText;
    private ImageView shareIcon;
    private ImageView closeIcon;
    private RelativeLayout topLayout;
    private TextView titleText;
    private TextView partnerLabel;

    private ImageView backIcon;

    private IWXAPI wxApi;
    /**
     * Last title reported by the page, kept as the share title fallback when the page supplies
     * none.
     */
    String pageTitle;
    /**
     * Set to each started page's url in onPageStarted, then replaced by the link from
     * getPageWXShareInfo() when that script returns one.
     */
    private String pageLink;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    /**
     * Single-Uri file callback from the deprecated openFileChooser path; at most one of this and
     * filePathCallback is answered per selection, then both are cleared.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Uri-array callback from onShowFileChooser, stored until a camera or gallery result or a
     * cancel answers it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private static final int CAMERA_REQUEST = 101;
    private static final int GALLERY_REQUEST = 102;
    /**
     * Output location handed to the camera app; onActivityResult delivers this Uri on
     * CAMERA_REQUEST success because the camera writes to it rather than returning data.
     */
    private Uri cameraImageUri;
    /**
     * On Android 10 (Q) and later the camera target is a MediaStore row; earlier versions use a
     * file in app-specific storage.
     */
    private boolean useMediaStore = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Both default to "" so the sdkchannel and sdktoken headers still get a value when the intent
     * lacks these extras.
     */
    private String partnerId = "";
    private String sdkToken = "";
    /**
     * Non-empty when the "page_gk_title" preference is set; onReceivedTitle then shows it instead
     * of each page's own title.
     */
    private String titleOverride = "";

    /**
     * Sent with the first load and with every navigation to an SDK host, so those requests carry
     * channel, token, Android API level and MAC address.
     */
    HashMap<String, String> extraHeaders;
    /**
     * Names of page JavaScript functions called by getEventBus with a serialized BaseResp;
     * failCallback is only used when successCallback is non-empty.
     */
    String successCallback;
    String failCallback;
    /**
     * Static, so it outlives this instance; each showLoadingDialog call replaces it with a new
     * TipDialog.
     */
    public static TipDialog loadingDialog;

    private View anchorView;

    private DialogBuilder shareDialog;

    public GKEnglishWebActivity() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
            }
        };
    }

    /**
     * activity生命周期
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before setContentView so the layout is inflated for the chosen
        // direction.
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A non-zero "orientation" extra forces portrait only when the screen is currently
            // landscape; the default 0 forces landscape when it is not. For example, extra 1 on a
            // landscape device gives portrait, and a missing extra on a portrait device gives
            // landscape.
            int orientationType = getIntent().getIntExtra("orientation", 0);
            if (orientationType != 0) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            } else {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
        setContentView(R.layout.activity_gkenglish_main_v2);
        // Registered before any page loads, so a sticky event posted earlier is delivered right
        // away on the main thread.
        EventBus.getDefault().register(this);
        if(!AppPrefs.getInstance(getApplicationContext()).getString("page_gk_title").isEmpty()) {
            titleOverride = AppPrefs.getInstance(getApplicationContext()).getString("page_gk_title");
        }
        if (getIntent() != null) {
            extras = getIntent().getExtras();
            // The key is checked first; without a "url" extra the field stays null.
            if (extras.containsKey("url"))
                url = CommonUtils.buildAuthUrl(this,extras.getString("url"));
            if (extras.containsKey("partner_id")) {
                partnerId = extras.getString("partner_id");
            }
            if (extras.containsKey("sdk_token")) {
                sdkToken = extras.getString("sdk_token");
            }
        }
        // Also rerun by a "refresh" event, which rebuilds headers and settings and reloads url.
        initViews();
    }

    /**
     * 初始化页面
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initViews() {
        // Dark status-bar icons are only available from Android 6.0 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        //更新最新安装的版本号
        AppPrefs.getInstance(this).putValue("is_one_install", AppPrefs.getVersionCode(this)); //当前安装的版本
        topLayout = (RelativeLayout) findViewById(R.id.general_top);
        // The bar colour comes from the "tab_gk_color" preference through Color.parseColor, so the
        // stored value must be in a format it accepts, such as "#RRGGBB".
        topLayout.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(this).getString("tab_gk_color")));

        shareIcon = (ImageView) findViewById(R.id.iv_rigth_1);
        titleText = (TextView) findViewById(R.id.tv_title);
        backText = (TextView) findViewById(R.id.back_tv);
        backText.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_title);

        partnerLabel = (TextView) findViewById(R.id.tv_huixuejun);
        backIcon = (ImageView) findViewById(R.id.iv_back_icon);
        // The partner label is shown only when the "partner_gk_id" preference equals this exact
        // literal; tapping it opens a fixed page.
        if ("huixuejun".equals(AppPrefs.getInstance(this).getString("partner_gk_id"))) {
            partnerLabel.setVisibility(View.VISIBLE);
        }
        closeIcon = (ImageView) findViewById(R.id.tv_close);
        backLayout = (RelativeLayout) findViewById(R.id.iv_back);
        webView = (ProgressWebView) findViewById(R.id.web_view);
        // Light bar colours get black text and icons and dark ones get white, keeping the bar
        // readable either way.
        if (isLightColor(Color.parseColor(AppPrefs.getInstance(this).getString("tab_gk_color")))) {
            backText.setTextColor(Color.BLACK);
            titleText.setTextColor(Color.BLACK);
            backIcon.setImageResource(R.drawable.back_black);

            closeIcon.setImageResource(R.drawable.cha_black);
            partnerLabel.setTextColor(Color.BLACK);
        } else {
            backText.setTextColor(Color.WHITE);
            titleText.setTextColor(Color.WHITE);
            partnerLabel.setTextColor(Color.WHITE);
            backIcon.setImageResource(R.drawable.back_white);

            closeIcon.setImageResource(R.drawable.cha_white);
        }
        // Anchor for both the share popup and the image-source dialog.
        anchorView = findViewById(R.id.view);
        // Chrome client handles progress, title and file choosing; view client handles page
        // lifecycle and URL interception.
        webView.setWebChromeClient(new PageChromeClient());
        webView.setWebViewClient(new PageViewClient());
        extraHeaders = new HashMap<String, String>();
        extraHeaders.put("sdkchannel", partnerId);
        extraHeaders.put("sdktoken", sdkToken);
        extraHeaders.put("sdkversion", String.valueOf(Build.VERSION.SDK_INT));
        extraHeaders.put("macaddr", AppInfo.getMacAddress());
        webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);//打开本地缓存提供JS调用,至关重要
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setLoadWithOverviewMode(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);


        webSettings.setAppCacheEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        WebView.setWebContentsDebuggingEnabled(AppInfo.isDebuggable(this));
        // Network images stay blocked while a page loads; PageViewClient.onPageFinished lifts the
        // block.
        webSettings.setBlockNetworkImage(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The setter exists from Android 4.1 (JELLY_BEAN) on; below that it is looked up by
        // reflection, and a lookup or call failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }  else {
            try {
                Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(webView.getSettings(), false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Appends a module marker with the API level, e.g. on API 33 the agent ends in "
        // nordezaSDKModule/33", so pages can detect they run inside this module.
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + " nordezaSDKModule/" + Build.VERSION.SDK_INT);
        // Exposes this activity to page scripts as window.JsBridgeApp; from Android 4.2 on, only
        // @JavascriptInterface methods are callable, and they run on a WebView background thread.
        webView.addJavascriptInterface(this, "JsBridgeApp");
        WebView.setWebContentsDebuggingEnabled(AppInfo.isDebuggable(this));
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }
        webView.loadUrl(url, extraHeaders);
        backLayout.setOnClickListener(this);
        backText.setOnClickListener(this);
        partnerLabel.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        // Creates the OpenSDK API object and registers the app id with it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        closeIcon.setOnClickListener(this);
        // Only long presses on images open the menu; getExtra() then holds the image URL.
        // Returning false leaves the default long-press handling in place.
        webView.setOnLongClickListener (new View.OnLongClickListener(){
            public boolean onLongClick(final View v) {
                final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    new AlertDialog.Builder(GKEnglishWebActivity.this).setItems(new String[] {"分享朋友","保存图片"}, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case 0:
                                    // Item 0 downloads the pressed image with ImageDownloadTask in
                                    // "share" mode once the storage permission request reports
                                    // back; item 1 does the same in "save" mode.
                                    PermissionManager.initialize(GKEnglishWebActivity.this).
                                            withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request(new PermissionCallback() {
                                        @Override
                                        public void onPermissionResult(List<String> list, boolean b) {
                                            showLoadingDialog("在获取图片资源...");
                                            new ShareHelper.ImageDownloadTask(GKEnglishWebActivity.this).execute(hitTestResult.getExtra(), "share");
                                        }

                                        @Override
                                        public void errorPermission(List<String> list, boolean b) {
                                            CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限", 8);
                                        }
                                    });
                                    break;
                                case 1:
                                    PermissionManager.initialize(GKEnglishWebActivity.this).
                                            withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request(new PermissionCallback() {
                                        @Override
                                        public void onPermissionResult(List<String> list, boolean b) {
                                            showLoadingDialog("正在保存图片...");
                                            new ShareHelper.ImageDownloadTask(GKEnglishWebActivity.this).execute(hitTestResult.getExtra(), "save");
                                        }

                                        @Override
                                        public void errorPermission(List<String> list, boolean b) {
                                            CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限", 8);
                                        }
                                    });
                                    break;
                            }

                        }
                    }).show();
                }
                return false;
            }
        });

    }

    /**
     * Posts to the UI thread because it is called from bridge methods and permission callbacks
     * that may run off it.
     */
    public void showLoadingDialog(final String tips) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadingDialog = new TipDialog(GKEnglishWebActivity.this, tips);
                loadingDialog.show();
            }
        });
    }

    /**
     * 分享图片
     *  @param imgName
     * @param bitmap
     * @param type
     * @param content
     */
    public void saveAndShareImage(final String imgName, final Bitmap bitmap, final String type, final String content) {
        PermissionManager.initialize(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request(new PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> list, boolean b) {
                if (b) {
                    ShareHelper.saveAndShareWithChannel(GKEnglishWebActivity.this, bitmap, imgName, type, content);
                } else {
                    CommonUtils.showToast(GKEnglishWebActivity.this.getString(R.string.granting_authority_sd), 8);
                }
            }

            @Override
            public void errorPermission(List<String> list, boolean b) {
                if (b) {
                    CommonUtils.showToast(GKEnglishWebActivity.this.getString(R.string.granting_authority_byself), 8);
                    PermissionManager.openPermissionSettings(GKEnglishWebActivity.this);
                } else {
                    CommonUtils.showToast(GKEnglishWebActivity.this.getString(R.string.granting_authority_failed), 8);
                }
            }
        });

    }

    /**
     * Decodes standard Base64 into bytes and then into a Bitmap before the permission-gated save
     * and share; any exception on the way is printed and nothing is shared.
     */
    public void shareBase64Image(String imageData, String imageName, String shareType, String shareContent) {
        try {
            byte[] byteArray = Base64.decode(imageData, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            saveAndShareImage(imageName, bitmap, shareType, shareContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so EventBus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 键盘处理事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and finishes only at its start; the key is
        // consumed in both cases.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * h5 bridge
     *
     * @param options JSON：sharable、hiddenclosebutton、hiddenbackbutton，取值0|1
     */
    @JavascriptInterface
    public void setUIOptions(final String options) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject optionsJSON = new JSONObject(options);
                    if (optionsJSON.has("sharable")) {
                        int sharable = optionsJSON.getInt("sharable");
                        if (sharable == 1) {
                            shareIcon.setVisibility(View.VISIBLE);
                        } else {
                            shareIcon.setVisibility(View.GONE);
                        }
                    }
                    if (optionsJSON.has("hiddenclosebutton")) {
                        if (optionsJSON.getInt("hiddenclosebutton") == 1) {
                            closeIcon.setVisibility(View.GONE);

                        } else {
                            closeIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    if (optionsJSON.has("hiddenbackbutton")) {
                        if (optionsJSON.getInt("hiddenbackbutton") == 1) {
                            backLayout.setVisibility(View.GONE);
                        } else {
                            backLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lets the page close this screen, the same as the bar's close icon.
     */
    @JavascriptInterface
    public void closeCurrentWebview() {
        finish();
    }

    /**
     * 分享弹出框
     *
     * @param url          网站的url
     * @param tile         标题
     * @param content      内容
     * @param imageurl     图片的url
     * @param frompageName 分类：发展到朋友圈的标识
     */
    @JavascriptInterface
    public void share(String url, String tile, String content, String imageurl, String frompageName) {
        url += (url.contains("?") ? "&" : "?") + "fxrefer=" + frompageName;
        final String link = url;
        // bridge calls come on a background thread; the share popup opens on the UI thread
        runOnUiThread(() -> ShareManager.getInstance().show(GKEnglishWebActivity.this, GKEnglishWebActivity.this, findViewById(R.id.view), link, tile, content, imageurl));
    }

    /**
     * Returns silently on a null request, unparsable JSON, or a missing imageUrl or shareType.
     * URLs starting with "http" are downloaded by ImageDownloadTask with type and content passed
     * along; anything else is treated as inline Base64 data.
     */
    @JavascriptInterface
    public void shareImageToSpecifyApp(String requestParams) {
        if (CommonUtils.isNull(requestParams)) return;
        ShareImageBean shareImageBean = JsonUtils.fromJsonSafe(requestParams, ShareImageBean.class);
        if (shareImageBean == null) return;
        if (shareImageBean.imageUrl == null || shareImageBean.shareType == null) return;
        if (shareImageBean.imageUrl.startsWith("http") || shareImageBean.imageUrl.startsWith("https")) {
            PermissionManager.initialize(GKEnglishWebActivity.this).
                    withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).
                    request(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(List<String> list, boolean b) {
                            showLoadingDialog("正在获取图片资源");
                            AsyncTask<String, Void, Bitmap> task = new ShareHelper.ImageDownloadTask(GKEnglishWebActivity.this);
                            task.execute(shareImageBean.imageUrl, "share", shareImageBean.shareType, shareImageBean.shareContent);
                        }

                        @Override
                        public void errorPermission(List<String> list, boolean b) {
                            CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限", 8);
                        }
                    });
        } else {
            //base64
            String base64str = shareImageBean.imageUrl.substring(shareImageBean.imageUrl.indexOf(",") + 1);
            shareBase64Image(base64str, shareImageBean.imageName, shareImageBean.shareType, shareImageBean.shareContent);
        }
    }

    /**
     * 文件下载功能
     *
     * @param jsonParams json参数
     */
    @JavascriptInterface
    public void fileDownload(String jsonParams) throws DbException {
        // Echoes the raw JSON in a toast, then queues a download only when fileUrl is non-empty
        // and the built path stays inside the storage area.
        JsFileDownload jsFileDownload = JsonUtils.fromJsonSafe(jsonParams, JsFileDownload.class);
        CommonUtils.showToast(jsonParams, 8);
        String fileUrl = jsFileDownload.fileUrl;

        if (!CommonUtils.isNull(fileUrl)) {
            String storage_prefix = ShareHelper.getStoragePath()+"大使文件目录"+File.separator;
            // The path is prefix + fileName + fileSuffixName with no separator added, so the
            // suffix carries its own dot, e.g. "a" and ".pdf" give prefix + "a.pdf".
            String  storage_path = storage_prefix+jsFileDownload.fileName+jsFileDownload.fileSuffixName;
            // Checked against the parent of the download folder; a name containing ".." that
            // resolves outside it makes the method return without a toast or download.
            if (!isInsideFolder(new File(storage_prefix).getAbsoluteFile().getParentFile(), new File(storage_path))) {
                return;
            }
            CommonUtils.showToast("文件已添加下载，请您至缓存中心查看下载详情！", 8);
            // The URL is percent-decoded before it reaches DownloadManager.
            DownloadManager.getInstance().download(Uri.decode(fileUrl), jsFileDownload.fileName, jsFileDownload.fileSize, jsFileDownload.fileSuffixName, storage_path, true, false, null);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, e.g. base "/s/d" and target
     * "/s/d/../x/f" give "/s/x/f", which fails the prefix test. The separator appended to the base
     * keeps "/s/d" from matching "/s/dx/f". A null base or an IOException yields false.
     */
    private static boolean isInsideFolder(File baseDir, File target) {
        if (baseDir == null) {
            return false;
        }
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 支付
     *
     * @param requestParams json参数
     */
    @JavascriptInterface
    public void startPay(String requestParams) {
        if (requestParams.equals("")) {
            return;
        }
    }

    /**
     * @param message 字符串
     * @Description :接收其他页面广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getEventBus(Object message) {
        if (message.equals("refresh")) {
            initViews();
        } else if (message instanceof BaseResp) {
            final BaseResp resp = (BaseResp) message;

            if (successCallback != null && !successCallback.equals("")) {
                runOnUiThread(resp.errCode == 0 ? new Runnable() {
                    @Override
                    public void run() {
                        // The response is serialized to JSON and wrapped in single quotes as the
                        // callback's one string argument, e.g. cb('{"errCode":0}').
                        webView.evaluateJavascript("javascript:" + successCallback + "('" + JsonUtils.toJson(resp) + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                } : new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("javascript:" + failCallback + "('" + JsonUtils.toJson(resp) + "')", new ValueCallback<String>() {
                             @Override
                             public void onReceiveValue(String s) {

                             }
                        });
                    }
                });

            }
        }
    }

    /**
     * 监听回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every outcome answers the waiting file callback: gallery success delivers the picked
        // Uri, camera success delivers cameraImageUri, and a cancel, a missing gallery Uri or any
        // other request code answers with nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.getData() == null) {
                    CommonUtils.showToast("照片获取失败", 8);
                    answerFileChooserWithNothing();
                    return;
                }
                deliverFileResult(data.getData());
            } else {
                answerFileChooserWithNothing();
            }
        } else if (requestCode == CAMERA_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                deliverFileResult(cameraImageUri);
            } else {
                answerFileChooserWithNothing();
            }
        } else {
            answerFileChooserWithNothing();
        }
    }

    @Override
    public void onClick(View v) {
        // Both back controls end the screen, unlike the hardware back key, which walks history
        // first.
        if ((v.getId() == R.id.iv_back) || (v.getId() == R.id.back_tv)) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
            finish();
            return;
        }
        if (v.getId() == R.id.tv_huixuejun) {
            // Loads a fixed page without extraHeaders.
            webView.loadUrl("https://kouyu.edu.example/myPracticeLog");
            return;
        }
        if (v.getId() == R.id.tv_close) {
            finish();
            return;
        }
        // A default image URL is used when the page has not supplied one yet.
        if (v.getId() == R.id.iv_rigth_1) {
            if (this.shareImageUrl == null)
                shareImageUrl = "http://account.edu.example/avater/921302";
                // evaluateJavascript returns at once, so the popup below uses the values stored by
                // an earlier fetch, such as the one in onPageFinished; this call's result updates
                // the fields for the next tap.
                webView.evaluateJavascript("javascript:getPageWXShareInfo()",new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
                            try {
                                // The result arrives as a JSON-encoded string with escaped quotes,
                                // so the text from the first '{' to the first '}' is cut out and
                                // backslashes removed, e.g. "{\"title\":\"T\"}" becomes
                                // {"title":"T"}. The object must be flat, since a nested '}' ends
                                // the cut early. Parse errors leave the fields as they were.
                                String substring = s.substring(s.indexOf("{"), s.indexOf("}") + 1);
                                substring = substring.replaceAll("\\\\","");
                                ShareBean shareBean = new Gson().fromJson(substring, ShareBean.class);
                                // 数据赋值
                                shareTitle = shareBean.getTitle();
                                shareContent = shareBean.getContent();
                                shareImageUrl = shareBean.getImgurl();
                                pageLink = shareBean.getLink();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
                // Empty page values fall back to the loaded url and the page title.
                ShareManager.getInstance().show(GKEnglishWebActivity.this, GKEnglishWebActivity.this, anchorView.findViewById(R.id.view), TextUtils.isEmpty(pageLink) ? url : pageLink,
                        TextUtils.isEmpty(shareTitle) ? pageTitle : shareTitle, shareContent, shareImageUrl);
        }
    }

    /**
     * Builds the image-source popup anchored to anchorView: camera, gallery or cancel. A dismissal
     * answers the pending callback with nothing so the page's file input gets a reply.
     */
    private void showChooserDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_icon_dialog, null);
        shareDialog = new DialogBuilder(this)
                .setContentView(view)
                .setStyle(4)
                .setOffset(0)
                .setBackgroundColor(getResources().getColor(R.color.c_00))
                .setAnchorView(anchorView)
                .setOutsideTouchable(true)
                .setFocusable(true)
                .setSize(24, 24)
                .setDimColor(getResources().getColor(R.color.c_50))
                .create();
        shareDialog.setOnDismissListener(new DialogBuilder.DismissListener() {
            @Override
            public void onDismiss() {
                answerFileChooserWithNothing();
            }
        });
        view.findViewById(R.id.tv_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureImage();
                if (shareDialog!=null) {
                    shareDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImageFromGallery();
                if (shareDialog!=null) {
                    shareDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerFileChooserWithNothing();
                if (shareDialog!=null) {
                    shareDialog.dismiss();
                }
            }
        });
    }

    /**
     * The picked image returns to onActivityResult under GALLERY_REQUEST.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            return;
        }

        Uri uri = null;
        if (useMediaStore) {
            uri = createMediaStoreUri();
        } else {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (imageFile != null) {
                String path = imageFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority is the package name plus ".fileprovider", so it must match the
                    // provider declared for this app.
                    uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
                } else {
                    uri = Uri.fromFile(imageFile);
                }
            }
        }

        // Stored even when null; the camera is launched only with a target it may write to, as
        // granted by the write flag.
        cameraImageUri = uri;
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    /**
     * Returns only a path named by the current time in yyyyMMdd_HHmmss form with no extension; the
     * file itself is not created here. Returns null when the storage holding it is not mounted.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File imageFile = new File(storageDir, timeStamp);
        String state = EnvironmentCompat.getStorageState(imageFile); // 获取文件状态

        if (!Environment.MEDIA_MOUNTED.equals(state)) { // 判断SD状态是否就绪
            return null;
        }
        return imageFile;
    }

    /**
     * Inserts an empty image row, into external storage when mounted and internal otherwise, and
     * returns the new row's Uri for the camera to fill.
     */
    private Uri createMediaStoreUri() {
        final ContentResolver contentResolver = getContentResolver();
        final ContentValues contentValues = new ContentValues();
        return contentResolver.insert(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues
        );
    }

    /**
     * Returning true tells the WebView the app will answer valueCallback, here after the dialog
     * choice or cancel.
     */
    boolean handleFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams params) {
        filePathCallback = valueCallback;
        showChooserDialog();
        return true;
    }

    /**
     * Path for older WebViews that call openFileChooser with a single-Uri callback; acceptType is
     * not used.
     */
    private void openImageChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        uploadCallback = uploadMsg;
        showChooserDialog();
    }

    // the page's file input gets nothing: whichever callback waits is answered, once
    private void answerFileChooserWithNothing() {
        if (uploadCallback != null)
            uploadCallback.onReceiveValue(null);
        if (filePathCallback != null)
            filePathCallback.onReceiveValue(null);
        uploadCallback = null;
        filePathCallback = null;
    }

    /**
     * The single-Uri callback takes priority; the array callback gets a one-element array.
     */
    private void deliverFileResult(Uri uri) {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        } else if (filePathCallback != null) {
            if (uri != null) {
                filePathCallback.onReceiveValue(new Uri[]{uri});
            }
            filePathCallback = null;
        }
    }


    /**
     * webview的视图
     */
    private class PageViewClient extends WebViewClient {
        /**
         * Runs when a page finishes: it lifts the image block set in initViews and, on API 22 and
         * later, runs two scripts, one for share-icon visibility and one that prefetches share
         * data.
         */
        @Override
        public void onPageFinished(WebView view, final String url) {
            if (webView == null)
                return;
            webSettings.setBlockNetworkImage(false);
            if (!webSettings.getLoadsImagesAutomatically()) {
                webSettings.setLoadsImagesAutomatically(true);
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // The script yields '1' when no meta tag named nordeza_sharable exists and the
                // tag's content otherwise; a result containing "1" hides the share icon unless the
                // page URL contains "login".
                webView.evaluateJavascript("!document.getElementsByTagName('meta')['nordeza_sharable'] ? '1' : document.getElementsByTagName('meta')['nordeza_sharable'].content", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if (s ==null) {
                            if (!url.contains("login")) {
                                shareIcon.setVisibility(View.GONE);
                            }
                        } else {
                            try {
                                if (s!=null && s.contains("1")) {
                                    if (!url.contains("login")) {
                                        shareIcon.setVisibility(View.GONE);
                                    }
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                });
                // Prefetch of share data, parsed the same flat-object way as in onClick.
                webView.evaluateJavascript("javascript:getPageWXShareInfo()",new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
                            try {
                                String substring = s.substring(s.indexOf("{"), s.indexOf("}") + 1);
                                substring = substring.replaceAll("\\\\","");
                                ShareBean shareBean = new Gson().fromJson(substring, ShareBean.class);
                                shareTitle = shareBean.getTitle();
                                shareContent = shareBean.getContent();
                                shareImageUrl = shareBean.getImgurl();
                                pageLink = shareBean.getLink();
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Resets the share link to the page now loading, so a stale link is not shared if the
            // new page supplies none.
            pageLink = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Passes true so only this variant closes the screen on the auto-login redirect.
            String REQUEST_URL = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                REQUEST_URL=request.getUrl().toString();
            }else{
                REQUEST_URL=request.toString();
            }
            return isShouldOverrideUrlLoading(view,REQUEST_URL, true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return isShouldOverrideUrlLoading(view,url, false);
        }

        // checkAutoLogin: only the WebResourceRequest variant closes the page on the auto-login redirect
        private boolean isShouldOverrideUrlLoading(WebView view,String url, boolean checkAutoLogin) {
            boolean isfinal = true;
            // 不是http、https和gankao的都拦截
            if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("nordeza://")) {
                return isfinal;
            }
            // 去登陆
            if (url.contains("edu.example") && (url.contains("/user/login") || url.contains("/user/create") || url.contains("www.edu.example/user/login"))) {
                view.stopLoading();
                return isfinal;
            }
            // 自动登陆后强制关闭页面
            if (checkAutoLogin && url.contains("user/appLoginRedirect") && !SdkEnvironment.isDebug) {
                view.stopLoading();
            	EventBus.getDefault().postSticky(new StringHolder("autologin"));
                finish();
                return isfinal;
            }
            if (SchemeChecker.isAllowedScheme(GKEnglishWebActivity.this,url)) {
                view.stopLoading();
                return isfinal;
            }
            // 其他url: the SDK's own hosts get its headers, others load as they are
            if (CommonUtils.isSdkHost(url)) {
                // Returning true after loadUrl keeps the WebView from loading the same URL a
                // second time without headers.
                view.loadUrl(url,extraHeaders);
                return true;
            }
            return false;
        }
    }

    /**
     * webview的进度、标题与文件选择
     */
    private class PageChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The bar hides at 100 and reappears for the next load's first progress value below
            // 100.
            if (newProgress == 100) {
                if (webView != null && null != webView.getProgressbar())
                    webView.getProgressbar().setVisibility(View.GONE);
            } else {
                if (webView != null && null != webView.getProgressbar()) {
                    if (webView.getProgressbar().getVisibility() == View.GONE) {
                        webView.getProgressbar().setVisibility(View.VISIBLE);
                    }
                    webView.getProgressbar().setProgress(newProgress);
                }
            }
        }


        /**
         * pageTitle always ends up as the reported title; the bar shows titleOverride instead
         * whenever that preference is set.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (TextUtils.isEmpty(title)) {
                pageTitle = getString(R.string.app_name);
            }
            pageTitle = title;
            if (titleText != null)
               if (titleOverride.isEmpty()) {
                   titleText.setText(title);
               } else {
                   titleText.setText(titleOverride);
               }
        }

        /**
         * Android 5.0 and later file-input entry point.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return handleFileChooser(webView, filePathCallback, fileChooserParams);
        }

        /**
         * Hidden callbacks older WebViews call for file inputs; all three overloads lead to
         * openImageChooser.
         */
        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openImageChooser(uploadMsg, acceptType);
        }

        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    }
}
