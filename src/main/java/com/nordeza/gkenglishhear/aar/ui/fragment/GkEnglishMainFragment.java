/*
 * Hosts an H5 page in a WebView and exposes this fragment to the page's script as "JsBridgeApp".
 * Through that bridge the page can drive a speech-evaluation engine, share or save images,
 * download files, play audio and open further pages. Page calls pass JSON that names JavaScript
 * callback functions. Those names are kept in fields and later run through evaluateJavascript, on
 * the UI thread, when the engine's ResultListener callbacks fire. onCreateView sets mActivity, the
 * sampler and the audio manager. onActivityCreated then reads the arguments and builds and loads
 * the page. The EventBus subscription opened in onCreateView is closed in onDestroy.
 */
package com.nordeza.gkenglishhear.aar.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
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

import androidx.fragment.app.Fragment;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.nordeza.gkenglishhear.aar.R;
import com.nordeza.gkenglishhear.aar.SdkEnvironment;
import com.nordeza.gkenglishhear.aar.SdkListenerManager;
import com.nordeza.gkenglishhear.aar.bean.JsFileDownload;
import com.nordeza.gkenglishhear.aar.bean.JsShare;
import com.nordeza.gkenglishhear.aar.bean.KouyuEndBean;
import com.nordeza.gkenglishhear.aar.bean.KouyuInitBean;
import com.nordeza.gkenglishhear.aar.bean.KouyuStartBean;
import com.nordeza.gkenglishhear.aar.bean.PlayAudio;
import com.nordeza.gkenglishhear.aar.bean.SetBackVadTime;
import com.nordeza.gkenglishhear.aar.bean.SetFrontVadTime;
import com.nordeza.gkenglishhear.aar.bean.SetOpenVad;
import com.nordeza.gkenglishhear.aar.bean.SetServerAPI;
import com.nordeza.gkenglishhear.aar.bean.SetTestServerAPI;
import com.nordeza.gkenglishhear.aar.bean.ShareBean;
import com.nordeza.gkenglishhear.aar.bean.ShareImageBean;
import com.nordeza.gkenglishhear.aar.downloader.DownloadManager;
import com.nordeza.gkenglishhear.aar.download.AppInfo;
import com.nordeza.gkenglishhear.aar.download.AppPrefs;
import com.nordeza.gkenglishhear.aar.download.AudioPlayer;
import com.nordeza.gkenglishhear.aar.download.CommonUtils;
import com.nordeza.gkenglishhear.aar.download.JsonUtils;
import com.nordeza.gkenglishhear.aar.download.SchemeChecker;
import com.nordeza.gkenglishhear.aar.download.ServerConfig;
import com.nordeza.gkenglishhear.aar.download.ShareHelper;
import com.nordeza.gkenglishhear.aar.download.SoundLevelSampler;
import com.nordeza.gkenglishhear.aar.permission.PermissionCallback;
import com.nordeza.gkenglishhear.aar.permission.PermissionManager;
import com.nordeza.gkenglishhear.aar.ui.activity.GKEnglishWebActivity;
import com.nordeza.gkenglishhear.aar.ui.widget.ProgressWebView;
import com.nordeza.gkenglishhear.aar.ui.widget.ShareManager;
import com.nordeza.gkenglishhear.aar.ui.widget.TipDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.xs.SingEngine;
import com.xs.impl.ResultListener;
import com.xs.utils.AiUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class GkEnglishMainFragment extends Fragment implements View.OnClickListener, ResultListener {

    /**
     * Thread that builds mSingEngine. It is null until initEngine first runs. start() joins it so
     * that the engine exists and is configured before a recording starts.
     */
    private Thread    mThread;

    /**
     * These start empty so that the header and init code have values when the fragment has no
     * arguments. getInitData overwrites them with Bundle.getString results, which are null for
     * missing keys.
     */
    private String partnerId      = "";
    private String sdkToken       = "";
    private String soundKey       = "";
    private String soundSecret    = "";
    private String h5Url          = "";
    /**
     * Starts at the base URL and is replaced by the "h5_url" argument only when arguments are
     * present. After buildAuthUrl it also serves as the share link fallback.
     */
    private String webUrl         = ServerConfig.baseUrl;

    private View       view;
    private View       newView;

    /**
     * Assigned on the initEngine worker thread. Bridge setters check for null and drop their call
     * until the engine has been assigned.
     */
    private SingEngine mSingEngine    = null;

    private String     shareImg;
    private String     shareTitle;
    private String     shareDesc;
    private String     shareUrl;

    /**
     * Names of page-side JavaScript functions, taken from the page's JSON. They are pasted into
     * scripts of the form "javascript:name(args)", so a name the page never sent is inserted as
     * the text "null".
     */
    private String onUpdateVolume;
    private String onBackVadTimeOut;
    private String onFrontVadTimeOut;
    private String kouyuonResult;
    String payonResult;
    String payonError;
    /**
     * Defaults used until an init, start or end call from the page replaces them. onReady and
     * onEnd read these two fields whichever call set them last.
     */
    private String kouyuOnsuccuss = "kouyuOnsuccuss";
    private String kouyuOnError = "kouyuOnError";
    private String playBackSuccess;
    private String playAudioSuccess;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Set by kouyuEvaluatingInitializeEngine before initEngine runs, so the worker thread can read
     * the page's params.
     */
    private KouyuInitBean kouyuInitBean ;
    /**
     * Static. It holds the most recent dialog created by showLoading; each call replaces the
     * reference.
     */
    public static TipDialog loading;
    /**
     * Static and set in onCreateView. All permission requests, UI-thread hops and engine creation
     * in this fragment go through it.
     */
    public static Activity mActivity;
    /**
     * Started when a recording actually begins and stopped at recording end or on destroy.
     */
    private SoundLevelSampler mRecorderUtils;
    private long firstTime;


    private ProgressWebView web_view;
    private RelativeLayout iv_back;
    private ImageView iv_right_1,tv_close;
    private TextView tv_title,tv_back;
    /**
     * File-chooser callbacks. The newer WebChromeClient path sets the Uri[] one and the older
     * overloads set the single-Uri one. Whichever is set must receive a value, even null, or the
     * page's file input keeps waiting.
     */
    private ValueCallback<Uri[]> mValueCallback;
    private ValueCallback<Uri> mUploadMessage;
    private WebSettings webSettings;
    /**
     * Static copy of the page's WebView so that the static uploadShareResult can reach it without
     * a fragment reference. It is set in initViews.
     */
    private static ProgressWebView shareWebView;
    /**
     * Sent with the initial load and again whenever shouldOverrideUrlLoading reloads a link on the
     * SDK host.
     */
    HashMap<String, String> headers;
    /**
     * Latest page title from onReceivedTitle. It is the share title fallback when the page
     * supplies none.
     */
    String pagetitle;
    AudioManager audioManager;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * The bundle should carry the keys read in getInitData: "partner_id", "sdk_token",
     * "sound_key", "sound_secret" and "h5_url".
     */
    public static GkEnglishMainFragment newInstance(Bundle args){

        GkEnglishMainFragment fragment = new GkEnglishMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent and not attached; the fragment framework attaches the returned
        // view.
        newView  =  LayoutInflater.from(getActivity()).inflate(R.layout.activity_gkenglish_main_v2, null, false);
        // Must be set first, since the audio service lookup below and every later bridge method
        // use it.
        mActivity = getActivity();//对为活动对象赋值；
        mRecorderUtils = new SoundLevelSampler();
        audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // Sticky subscription, so a sticky event posted before this fragment existed is delivered
        // as soon as it registers.
        EventBus.getDefault().register(this);//注册订阅的对象
        return newView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: getInitData fills partnerId, sdkToken and webUrl before initViews builds
        // the headers and loads the page.
        getInitData();
        initViews();
    }

    private void getInitData(){
            // Without arguments every field keeps its default and the page loads from the base
            // URL.
            if (getArguments() != null){
                partnerId       = getArguments().getString("partner_id");
                sdkToken        = getArguments().getString("sdk_token");
                soundKey        = getArguments().getString("sound_key");
                soundSecret     = getArguments().getString("sound_secret");
                h5Url           = getArguments().getString("h5_url");
                // webUrl takes h5Url even when that key was missing and h5Url is therefore null.
                webUrl          = h5Url;
                Log.i("json","partnerId: "+partnerId);
                Log.i("json","soundKey: "+ soundKey);
                // The user id is only logged here; start() reads it again for each recording.
                String userId = AppPrefs.getInstance(getActivity()).getUserId();
                Log.i("json","userId: "+userId);
            }
    }

    public void initViews(){
        // From API 23 the light status bar flag is set on the window's decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获得窗口的DecorView
            View decorView = mActivity.getWindow().getDecorView();
            //设置系统UI元素的可见性
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Stores the current app version code under "is_one_install" on every initViews call,
        // including a refresh.
        AppPrefs.getInstance(mActivity).putValue("is_one_install", AppPrefs.getVersionCode(mActivity));
        //设置标题
        iv_right_1 = (ImageView) newView.findViewById(R.id.iv_rigth_1);
        tv_close = (ImageView) newView.findViewById(R.id.tv_close);
        tv_title = (TextView) newView.findViewById(R.id.tv_title);

        tv_back = (TextView)newView.findViewById(R.id.back_tv);
        tv_back.setVisibility(View.VISIBLE);


        iv_back = (RelativeLayout) newView.findViewById(R.id.iv_back);
        web_view = (ProgressWebView) newView.findViewById(R.id.web_view);
        web_view.setVisibility(View.VISIBLE);
        view =   newView.findViewById(R.id.view);

        web_view.setWebChromeClient(new MyWebChromeClient());
        web_view.setWebViewClient(new MyWebViewClient());

        // Rebuilt on every initViews call, so a "refresh" event picks up the current partner id
        // and token.
        headers = new HashMap<>();
        headers.put("sdkchannel", partnerId);
        headers.put("sdktoken", sdkToken);
        // "sdkversion" carries the device API level, not the app version; for example, a device on
        // API 30 sends "30".
        headers.put("sdkversion",String.valueOf(android.os.Build.VERSION.SDK_INT));
        headers.put("macaddr", AppInfo.getMacAddress());

        webSettings = web_view.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        // 不加载缓存内容
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setBuiltInZoomControls(true); //设置显示缩放按钮
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(true);    //启用H5应用缓存
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Remote debugging of page content is switched on only when the host app is debuggable.
        WebView.setWebContentsDebuggingEnabled(AppInfo.isDebuggable(mActivity));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // From API 16 the setter is called directly. Below that the same setter is found and
        // invoked by reflection, and any lookup or invoke failure is only printed while setup
        // continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // chromium: file pages may not reach other origins
            web_view.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            Method set = null;
            try {
                set = web_view.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs",boolean.class);
                if (set != null) {
                    set.invoke(web_view.getSettings(), false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Appends two tags to the WebView's own user agent: the app version name after
        // "nordezaKouyu/" and the device API level after "nordezaSDKModule/".
        String ua = webSettings.getUserAgentString();
        String uaCustom = ua +" nordezaKouyu/" + AppInfo.getVersionName(mActivity)+
                " nordezaSDKModule/" + android.os.Build.VERSION.SDK_INT;
        webSettings.setUserAgentString(uaCustom);

        // Every @JavascriptInterface method of this fragment becomes callable from page script as
        // JsBridgeApp.methodName(...). These calls arrive on a WebView background thread, not the
        // UI thread.
        web_view.addJavascriptInterface(this, "JsBridgeApp");
        WebView.setWebContentsDebuggingEnabled(AppInfo.isDebuggable(mActivity));
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        web_view.requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(web_view, true);
        // 加载数据

        webUrl = CommonUtils.buildAuthUrl(mActivity, webUrl);

        // The URL is first passed through CommonUtils.buildAuthUrl and stored back in webUrl, then
        // loaded with the custom headers.
        web_view.loadUrl(webUrl,headers);

        // Publishes this WebView for uploadShareResult. A later initViews call points it at the
        // newly found view.
        shareWebView = web_view;
        //左上角关闭按钮
        iv_back.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        iv_right_1.setOnClickListener(this);
        tv_close.setOnClickListener(this);

        //长按图片弹出分享、保存菜单
        web_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long-press handler. Only hits on an image open the menu. It returns false in
                // every path, so the WebView still runs its own long-press handling.
                WebView.HitTestResult result = ((WebView) view).getHitTestResult();
                if (null == result) {
                    return false;
                }
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    // Item 0 shares and item 1 saves. Both ask for storage permissions and then
                    // hand the image URL from result.getExtra() to ImageDownloadTask, with the
                    // mode string "share" or "save".
                    new AlertDialog.Builder(mActivity).setItems(new String[]{"分享朋友", "保存图片"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0://分享按钮

                                    PermissionManager.initialize(mActivity)
                                            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .request(new PermissionCallback() {
                                                @Override
                                                public void errorPermission(List<String> deniedPermissions, boolean hasAlwaysDenied) {
                                                    CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限", 8);
                                                }

                                                @Override
                                                public void onPermissionResult(List<String> successPermissions, boolean isOk) {
                                                    // Opens the loading dialog on the UI thread before
                                                    // the download starts.
                                                    showLoading("在获取图片资源...");
                                                    new ShareHelper.ImageDownloadTask(mActivity)
                                                            .execute(result.getExtra(), "share");
                                                }
                                            });
                                    break;
                                case 1://保存图片
                                    PermissionManager.initialize(mActivity)
                                            .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            .request(new PermissionCallback() {
                                                @Override
                                                public void errorPermission(List<String> deniedPermissions, boolean hasAlwaysDenied) {
                                                    CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限", 8);
                                                }

                                                @Override
                                                public void onPermissionResult(List<String> successPermissions, boolean isOk) {
                                                    showLoading("正在保存图片...");
                                                    new ShareHelper.ImageDownloadTask(mActivity)
                                                            .execute(result.getExtra(), "save");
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
        // Sets the global debug flag to true each time the views are set up.
        SdkEnvironment.isDebug = true;
    }

    /**
     * H5端相关接口
     * */

    /**
     * 1、开始录音打分接口
     * */
    @JavascriptInterface
    public void kouyuEvaluatingStart(final String kouyuStart){

        // initEngine returns at once and builds the engine on its own thread. The start() call
        // further down joins that thread before using mSingEngine.
        if (mSingEngine == null){
           initEngine();
        }



        // Permissions are asked in sequence: audio recording first, then storage. Parsing and
        // recording happen only inside the innermost callback.
        PermissionManager.initialize(mActivity)
                .withPermissions(Manifest.permission.RECORD_AUDIO )
                .request(new PermissionCallback() {
                    @Override
                    public void errorPermission(List<String> deniedPermissions, boolean alwaysDenied) {
                        CommonUtils.showToast("权限获取失败，请您获取口语宝app录音权限",8);
                    }

                    @Override
                    public void onPermissionResult(List<String> successPermissions, boolean isOk) {

                        // When the recording permission result is not ok, only a toast is shown
                        // and nothing is parsed.
                        if (isOk){

                            PermissionManager.initialize(mActivity)
                                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request(new PermissionCallback() {
                                        @Override
                                        public void errorPermission(List<String> deniedPermissions, boolean hasAlwaysDenied) {
                                            CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限",8);
                                        }

                                        @Override
                                        public void onPermissionResult(List<String> successPermissions, boolean isOk) {
                                            // Takes the page's callback names from KouyuStartBean
                                            // and keeps them in fields for the listener methods.
                                            // It then starts the volume sampler before the engine
                                            // starts.
                                            KouyuStartBean kouyuStartBean = JsonUtils.fromJson(kouyuStart,KouyuStartBean.class);
                                            mRecorderUtils.start();
                                            kouyuOnError = kouyuStartBean.onError;
                                            onUpdateVolume = kouyuStartBean.onUpdateVolume;
                                            onBackVadTimeOut = kouyuStartBean.onBackVadTimeOut;
                                            onFrontVadTimeOut = kouyuStartBean.onFrontVadTimeOut;
                                            kouyuonResult = kouyuStartBean.onResult;

                                            JSONObject jsonObject = null;
                                            try {
                                                jsonObject = new JSONObject(kouyuStart);
                                                // The "request" object goes to start() as the
                                                // engine's start data. Without that key the callback
                                                // names are still saved but no recording begins.
                                                if (jsonObject.has("request")){
                                                    JSONObject data = jsonObject.getJSONObject("request");
                                                    start(data);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                        }else {
                            CommonUtils.showToast("权限获取失败，请您获取口语宝app录音权限",8);
                        }
                    }
                });


    }

    /**
     * Runs on the thread that delivered the permission result. Any failure, including a null
     * engine after a failed init, is caught and only printed here.
     */
    private void start(JSONObject data) {
        JSONObject initJson;
        try {
            // the engine is built on its own thread: wait for it
            if (mThread != null) {
                // join blocks until the build thread ends. If the thread has already finished, it
                // returns at once.
                mThread.join();
            }
            // Builds the start config from the stored user id and the page's request data, then
            // applies it and starts the engine.
            initJson = mSingEngine.buildStartJson(AppPrefs.getInstance(mActivity).getUserId(),data);
            mSingEngine.setStartCfg(initJson);
            mSingEngine.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2、强制中断录音打分
     * */
    @JavascriptInterface
    public void kouyuEvaluatingCancelQuiet(String stopString){
        // Ignored when the engine has not been created yet.
        if (mSingEngine != null){
            mSingEngine.cancelQuiet();
        }
    }

    /**
     * 3、播放自己录音播放
     * */
    @JavascriptInterface
    public void kouyuEvaluatingPlayBack(String playBack){

        // The "onSuccess" name is read only if the raw string contains that text. A parse error is
        // swallowed, so playback still runs and reports to the previously stored name.
        try {
            JSONObject jsonObject = new JSONObject(playBack);
            if (playBack.contains("onSuccess")){
                playBackSuccess = jsonObject.getString("onSuccess");
            }
        } catch (Exception e) {
        }

        // Completion is reported through onPlayCompeleted, which calls playBackSuccess.
        if (mSingEngine != null){
            mSingEngine.playback();
        }
    }
    /**
     * 4、停止播放
     * */
    @JavascriptInterface
    public void voidkouyuEvaluatingPlayStop(String playStop){
        // Stops the engine's playback of the user's recording, if the engine exists.
        if (mSingEngine != null){
            mSingEngine.stopPlayBack();
        }
    }

    /**
     * 5、录音结束并且发送给后台
     * */
    @JavascriptInterface
    public void kouyuEvaluatingEnd(String kouyuEnd){
        // Saves the success and error callback names before stopping. The engine's outcome then
        // reaches the page through onResult, or through onEnd on failure.
        KouyuEndBean kouyuEndBean = JsonUtils.fromJson(kouyuEnd,KouyuEndBean.class);
        mRecorderUtils.stop();
        kouyuOnsuccuss = kouyuEndBean.onSuccess;
        kouyuOnError = kouyuEndBean.onError;
        stop();
    }

    /**
     * 7、初始化engine
     * */
    @JavascriptInterface
    public void kouyuEvaluatingInitializeEngine(final String kouyuInitialize){
        // The bean is stored before initEngine so the worker thread sees its params. If the engine
        // already exists, only the callback names are updated and the new params are not applied.
        kouyuInitBean = JsonUtils.fromJsonSafe(kouyuInitialize,KouyuInitBean.class);
        kouyuOnsuccuss = kouyuInitBean.onSuccess;
        kouyuOnError = kouyuInitBean.onError;

        // Creates the engine only once per fragment. Readiness is reported to the page later in
        // onReady through kouyuOnsuccuss.
        if (mSingEngine == null){
            initEngine();
        }
    }


    /**
     * 8、尾部vad时间设置
     * */
    @JavascriptInterface
    public void kouyuEvaluatingSetBackVadTime(String backVadTime){
        // Like the other setters below, this one forwards only once the engine exists. Before that
        // the value is dropped, so settings meant to apply at creation go through the init params
        // instead.
        SetBackVadTime timeBean = JsonUtils.fromJsonSafe(backVadTime,SetBackVadTime.class);
        if (mSingEngine != null){
            mSingEngine.setBackVadTime(timeBean.backVadTime);
        }
    }
    /**
     * 9、头部vad时间设置
     * */
    @JavascriptInterface
    public void kouyuEvaluatingSetFrontVadTime(String frontVadTime){

        SetFrontVadTime setFrontVadTime = JsonUtils.fromJsonSafe(frontVadTime,SetFrontVadTime.class);

        if (mSingEngine != null){
            mSingEngine.setFrontVadTime(setFrontVadTime.frontVadTime);
        }
    }

    /**
     * 10、vad开关的设置
     * */
    @JavascriptInterface
    public void kouyuEvaluatingSetOpenVad(String openVad){
        SetOpenVad openVadBean = JsonUtils.fromJsonSafe(openVad,SetOpenVad.class);

        if (mSingEngine != null){
            // An enabled VAD is passed the "vad.0.1.bin" resource and a disabled one is passed
            // null. initEngine uses the same pairing.
            mSingEngine.setOpenVad(openVadBean.vad,openVadBean.vad?"vad.0.1.bin":null);
        }
    }

    /**
     * 11、发送打分接口地址设置
     * */
    @JavascriptInterface
    public void kouyuEvaluatingSetServerAPI(String serverAPIUrl){
        // Forwards the page's scoring server address to an existing engine.
        SetServerAPI setServerAPI = JsonUtils.fromJsonSafe(serverAPIUrl,SetServerAPI.class);

        if (mSingEngine != null){
            mSingEngine.setServerAPI(setServerAPI.serverAPI);
        }

    }

    /**
     * 12、发送网络录音打分接口地址设置
     * */

    @JavascriptInterface
    public void kouyuEvaluatingSetTestServerAPI(String testServerAPIUrl){
        // Forwards the page's test server address to an existing engine.
        SetTestServerAPI setTestServerAPI = JsonUtils.fromJsonSafe(testServerAPIUrl,SetTestServerAPI.class);

        if (mSingEngine != null){
            mSingEngine.setTestServerAPI(setTestServerAPI.testServerAPI);
        }
    }


    /**
     * end H5端接口
     * */


    /**
     * 加载进度、页面标题与文件选择的回调
     * */
    private class MyWebChromeClient extends WebChromeClient {
        /**
         * At 100 the progress bar is hidden. Any lower value shows it and sets it; for example, 40
         * makes the bar visible at 40.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                if(web_view != null && web_view.getProgressbar() != null)
                    web_view.getProgressbar().setVisibility(View.GONE);
            } else {
                if(web_view != null && web_view.getProgressbar() != null){
                    if (web_view.getProgressbar().getVisibility() == View.GONE)
                        web_view.getProgressbar().setVisibility(View.VISIBLE);
                web_view.getProgressbar().setProgress(newProgress);
                }
            }
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // An empty title falls back to the app name. The title is kept in pagetitle as the
            // share title fallback.
            if(TextUtils.isEmpty(title))
                title = getString(R.string.app_name);
            pagetitle = title;
            if(tv_title != null)
                tv_title.setText(title);
        }
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that this code owns filePathCallback and will
            // answer it from onActivityResult.
            return openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams);
        }

        /**
         * The three openFileChooser overloads are not overrides; older WebViews call them by name.
         * Each one funnels into openFileChooserCallBack, and the accept type and capture values
         * play no part in the picker.
         */
        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserCallBack(uploadMsg, acceptType);
        }

        @Deprecated
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    }

    /**
     * Tracks the current page URL for sharing and decides which links the WebView may load by
     * itself.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Skips the default handling when the view reference has been cleared.
            if(web_view == null)
                return;
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each navigation updates shareUrl, so the share button falls back to the page
            // currently loading.
            shareUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest webResourceRequest) {
            // Both overloads share one rule set by handing the URL string to the string-based
            // version.
            String url;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                url = webResourceRequest.getUrl().toString();
            } else {
                url = webResourceRequest.toString();
            }
            // 非http、https、gankao协议的地址不在WebView中加载
           return shouldOverrideUrlLoading(webview, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            // Any scheme other than http, https or nordeza returns true, so the WebView does not
            // load it. For the allowed schemes, the checks below run in order.
            if (url.startsWith("http://") || url.startsWith("https://")
                    || url.startsWith("nordeza://")) {

                // Login and account-creation paths on one specific host are stopped and not
                // loaded.
                if(url.contains("learnsite.example") && (url.contains("/user/login") || url.contains("/user/create") || url.contains("www.learnsite.example/user/login")))
                {
                    webView.stopLoading();
                    return true;
                }
                // A URL for which SchemeChecker.isAllowedScheme returns true is also stopped and
                // not loaded in this WebView.
                if(SchemeChecker.isAllowedScheme(getActivity(), url))
                {
                    webView.stopLoading();
                    return true;
                }
                if (CommonUtils.isSdkHost(url)) {
                    webView.loadUrl(url, headers);
                    return true;
                }
            } else {
                return true;
            }
            // Every other http, https or nordeza link is left to the WebView, which loads it
            // without the custom headers.
            return false;
        }
    }

    /**
     * Legacy path: keeps the single-Uri callback and opens the gallery.
     */
    private void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        goToPhotos();
    }

    private void goToPhotos() {
        getImageFromAlbum();
    }

    /**
     * Keeps the array callback for onActivityResult. Returning true means the WebView waits for
     * this code to answer.
     */
    boolean openFileChooserCallBackAndroid5(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        mValueCallback = filePathCallback;
        goToPhotos();
        return true;
    }

    /**
     * Request code 102 is the value onActivityResult checks for. The picker is limited to image
     * MIME types.
     */
    private void getImageFromAlbum() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        // 指定开启系统相册的Activity
        startActivityForResult(i, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Three outcomes. A picked image is passed on to the page. RESULT_OK without data shows a
        // toast and sends null. Any other result, such as a cancel, sends null.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {// 如果是返回图库
            // Some pickers return OK with no Uri; this case is treated like a failed pick.
            if (intent == null || intent.getData() == null) {
                CommonUtils.showToast("照片获取失败", 8);
                // the page's file input still gets its answer
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (mValueCallback != null) {
                    mValueCallback.onReceiveValue(null);
                }
            } else {
                uploadImgFromSysPhotos(intent.getData());// 处理返回的图
            }
        }else{
            // 未选到图片时回调null，防止webview的文件选择无响应
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            if (mValueCallback != null) {
                mValueCallback.onReceiveValue(null);
            }
        }

    }

    /**
     * The legacy callback wins when both are set. Each callback is cleared after use so the next
     * chooser request starts empty.
     */
    private void uploadImgFromSysPhotos(Uri uri) {
        Uri result = uri;
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (mValueCallback != null) {
            // The newer callback expects an array, so the single Uri is wrapped as a one-element
            // array.
            Uri[] uris = new Uri[1];
            uris[0] = result;
            if (uris[0] != null) {
                mValueCallback.onReceiveValue(uris);
            }
            mValueCallback = null;
        }
    }



    /* *
     * 与JS交互时用到的方法，在JS里直接调用的
     */
    @JavascriptInterface
    public void share(final String url, final String title, final String desc, final String shareImage, final String refer) {
        // Adds the referrer as a query parameter, joined with "&" when the URL already has a query
        // and with "?" otherwise. For example, "p?a=1" with refer "r" becomes "p?a=1&fxrefer=r",
        // and "p" becomes "p?fxrefer=r".
        if (url.contains("?")) {
            shareUrl = url + "&fxrefer=" + refer;
        } else {
            shareUrl = url + "?fxrefer=" + refer;
        }
        // bridge calls come on a background thread; the share popup opens on the UI thread
        final String link = shareUrl;
        // The lambda needs an effectively final copy of the link. The popup is anchored on the
        // layout view with id "view".
        mActivity.runOnUiThread(() -> ShareManager.getInstance().show(mActivity, mActivity, newView.findViewById(R.id.view), link, title, desc, shareImage));

    }
    /**
     * 分享图片到特定应用app 有的应用不能接受base类型 有的不能接受图片地址 所以 在此做本地化处理
     */
    @JavascriptInterface
    public void shareImageToSpecifyApp(String params) {
        // Returns without a callback when the params are empty, fail to parse, or lack imageUrl or
        // shareType.
        if (CommonUtils.isNull(params))
            return;
        final ShareImageBean shareImageBean = JsonUtils.fromJsonSafe(params, ShareImageBean.class);
        if (null == shareImageBean || null == shareImageBean.imageUrl || null == shareImageBean.shareType)
            return;
        // Values starting with "http" are downloaded and shared as "share" together with the share
        // type and content. Any other value is treated as inline Base64 data.
        if (shareImageBean.imageUrl.startsWith("http") || shareImageBean.imageUrl.startsWith("https")) {
            PermissionManager.initialize(mActivity)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(new PermissionCallback() {
                        @Override
                        public void errorPermission(List<String> deniedPermissions, boolean hasAlwaysDenied) {
                            CommonUtils.showToast("权限获取失败，请您至设置里面打开数据存储权限", 8);
                        }

                        @Override
                        public void onPermissionResult(List<String> successPermissions, boolean isOk) {
                            showLoading("正在获取图片资源");
                            new ShareHelper.ImageDownloadTask(mActivity)
                                    .execute(shareImageBean.imageUrl, "share", shareImageBean.shareType, shareImageBean.shareContent);
                        }
                    });

        } else {
            // Keeps the text after the first comma; for example, "data:image/png;base64,XYZ"
            // yields "XYZ". Without a comma, indexOf returns -1, so the whole string is kept.
            String base64 = shareImageBean.imageUrl.substring(shareImageBean.imageUrl.indexOf(",") + 1);
            decodeImage(base64, shareImageBean.imageName, shareImageBean.shareType, shareImageBean.shareContent);
        }
    }

    /**
     * Decodes Base64 into bytes and then into a bitmap, and passes it on to be saved and shared.
     * Any exception is printed and nothing is shared.
     */
    public void decodeImage(String content, String name, String appType, String shareContent) {
        try {
            byte[] bytes = Base64.decode(content, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            saveImageToGallery(name, bmp, appType, shareContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //保存图片到相册
    public void saveImageToGallery(final String filename, final Bitmap bmp, final String appType, final String shareContent) {
        // Asks for storage permissions and then saves the bitmap and shares it to the requested
        // channel.
        PermissionManager.initialize(mActivity)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new PermissionCallback() {
                    @Override
                    public void errorPermission(List<String> deniedPermissions, boolean hasAlwaysDenied) {
                        // A permanently denied permission shows a toast and opens the app's
                        // permission settings. A one-time denial only shows a toast.
                        if (hasAlwaysDenied) {
                            CommonUtils.showToast(getString(R.string.granting_authority_byself), 8);
                            PermissionManager.openPermissionSettings(mActivity);
                        } else {
                            CommonUtils.showToast(getString(R.string.granting_authority_failed), 8);
                        }

                    }

                    @Override
                    public void onPermissionResult(List<String> successPermissions, boolean isOk) {
                        // The save and share happen only when the result is ok.
                        if (isOk) {
                            ShareHelper.saveAndShareWithChannel(mActivity, bmp, filename, appType, shareContent);
                        } else {
                            CommonUtils.showToast(getString(R.string.granting_authority_sd), 8);
                        }
                    }
                });
    }

    @JavascriptInterface
    public void webShare(String params){
        // An empty string is ignored. Otherwise the parsed JsShare fields are passed straight to
        // the share popup.
        if(!params.equals("")){
            JsShare jsShare = JsonUtils.fromJson(params, JsShare.class);
            ShareManager.getInstance().show(mActivity, mActivity, newView.findViewById(R.id.view), jsShare.url, jsShare.title, jsShare.des, jsShare.imageUrl);
        }
    }

    /**
     * 让WebView 页面全部能够 下载 保存服务
     */
    @JavascriptInterface
        public void fileDownload(String params) throws DbException {
            // Shows the raw params as a toast, then stops if the parsed file URL is empty.
            JsFileDownload downloadBean = JsonUtils.fromJsonSafe(params, JsFileDownload.class);

            CommonUtils.showToast(params, 8);
            if (CommonUtils.isNull(downloadBean.fileUrl))
                return;

            // The target path is the storage root, a fixed folder name, a separator, then fileName
            // and fileSuffixName. For example, name "a" with suffix ".pdf" ends in "/a.pdf".
            String storagePath = ShareHelper.getStoragePath();
            String path = storagePath + "大使文件目录" + File.separator + downloadBean.fileName + downloadBean.fileSuffixName;
            // Rejects names whose resolved path lands outside the storage root, for example a
            // fileName containing "../" segments.
            if (!isInsideFolder(storagePath, path))
                return;
            CommonUtils.showToast("文件已添加下载，请您至缓存中心查看下载详情！", 8);
            // Uri.decode turns percent escapes back into characters before the URL reaches
            // DownloadManager.
            String fileUrl =Uri.decode(downloadBean.fileUrl);//如果下载地址像中文，在url里面转码一下
            DownloadManager.getInstance().download(fileUrl,
                    downloadBean.fileName,
                    downloadBean.fileSize,
                    downloadBean.fileSuffixName, path, true, false, null);
        }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. Any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // A trailing separator is added to the base so that "/s/dir2/x" does not count as
            // inside "/s/dir". It also means a target equal to the base itself is rejected.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public void showLoading(final String message) {
        // Callers include bridge and permission callbacks, so the dialog is created on the UI
        // thread. Each call creates a new TipDialog and replaces the static reference.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = new TipDialog(mActivity,message);
                loading.show();
            }
        });
    }

    public void hideLoading() {
        // Dismisses only the most recent dialog and only if it is still showing.
        if(loading != null && loading.isShowing())
            loading.dismiss();
    }


    /**
     * Static so that share-result code elsewhere can report back without a fragment reference. It
     * does nothing until initViews has set shareWebView.
     */
    public static void uploadShareResult(String result, String shareType) {
        if (shareWebView == null)
            return;
        // Both values are pasted unquoted as script text. For example, result "1" with shareType
        // "2" runs __onUserDoShareResult(1,2).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            shareWebView.loadUrl("javascript:__onUserDoShareResult(" + result + "," + shareType + ")");
        } else {
            shareWebView.evaluateJavascript("javascript:__onUserDoShareResult(" + result + "," + shareType + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });

        }
    }





    /**
     * Called by the engine once createEngine has finished. From API 19 the page's success callback
     * is run with an empty string argument.
     */
    @Override  //评测引擎的监听
    public void onReady() {
        // the page hears of the engine once it is ready to start
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // kouyuOnsuccuss is shared with kouyuEvaluatingEnd, so this runs whichever
                    // success name the page set last.
                    web_view.evaluateJavascript("javascript:" + kouyuOnsuccuss + "('')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }

            }
        });
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onRecordingBuffer(byte[] bytes, int i) {

    }

    @Override
    public void onRecordStop() {

    }

    /**
     * The engine's volume level is passed as a number. For example, level 35 with callback name
     * "vol" runs "javascript:vol(35)".
     */
    @Override
    public void onUpdateVolume(final int i) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (web_view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Runs only from API 19 and only while web_view is set.
                    web_view.evaluateJavascript("javascript:" + onUpdateVolume + "(" +i+")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            }
        });
    }
    @Override
    public void onRecordLengthOut() {

    }

    /**
     * Both VAD timeouts call their page function with a single-space string argument.
     */
    @Override
    public void onBackVadTimeOut() {
        mActivity.runOnUiThread(() -> {
            if (web_view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The name comes from the onBackVadTimeOut field saved by kouyuEvaluatingStart.
                web_view.evaluateJavascript("javascript:" + onBackVadTimeOut + "(' ')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
    }

    /**
     * Same as the back timeout but uses the onFrontVadTimeOut name.
     */
    @Override
    public void onFrontVadTimeOut() {
        mActivity.runOnUiThread(() -> {
            if (web_view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                web_view.evaluateJavascript("javascript:" + onFrontVadTimeOut + "(' ')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
    }

    /**
     * The engine's result JSON is inserted as an object literal, not a string:
     * "javascript:fn({...})".
     */
    @Override
    public void onResult(final JSONObject jsonObject) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (web_view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // kouyuonResult is set only in kouyuEvaluatingStart, so a result before any
                    // start call runs a function named "null".
                    web_view.evaluateJavascript("javascript:" + kouyuonResult + "("+ jsonObject.toString()+")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Only a non-zero code reaches the page from here. Code 0 sends nothing, because results
     * arrive through onResult.
     */
    @Override
    public void onEnd(ResultBody body) {

        // A non-zero code is copied with its message into a KouyuEndBean, which is serialized and
        // wrapped in single quotes for kouyuOnError.
        if (body.getCode() != 0){//代表打分结束失败
            final KouyuEndBean kouyuEndBean = new KouyuEndBean();
            kouyuEndBean.errorCode = body.getCode();
            kouyuEndBean.errorMsg = body.getMessage();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (web_view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        web_view.evaluateJavascript("javascript:" + kouyuOnError + "('"+JsonUtils.toJson(kouyuEndBean)+"')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                }
            });
        }


    }

    /**
     * end 评测引擎监听
     * */

    private void initEngine(){
        // Builds the engine on a separate thread in a fixed order: instance, listener, cloud
        // server type, wav path, optional page params, offline source, then the init config from
        // the sound key and secret, and finally createEngine. Readiness arrives later in onReady.
        mThread = new Thread() {
            @Override
            public void run() {
                try {
                    // mSingEngine is visible to other threads once this line runs, before the rest
                    // of its configuration is done. start() avoids that gap by joining the thread.
                    mSingEngine = SingEngine.newInstance(mActivity);
                    mSingEngine.setListener(GkEnglishMainFragment.this);
                    mSingEngine.setServerType(CoreProvideTypeEnum.CLOUD);
                    // Recordings go to "record_temp/" under the app's files directory.
                    mSingEngine.setWavPath(AiUtil.getFilesDir(mActivity.getApplicationContext()).getPath() + "/record_temp/");

                    //按H5传入的初始化参数设置vad、接口地址等
                    if (kouyuInitBean != null && kouyuInitBean.params != null){
                        // Page params are applied only when init data with params was received.
                        // Otherwise the engine keeps its defaults, apart from the offline source
                        // set below.
                        if (kouyuInitBean.params.isOpenVad()){
                            mSingEngine.setOpenVad(true, "vad.0.1.bin");
                        }else {
                            mSingEngine.setOpenVad(false, null);
                        }

                        if (kouyuInitBean.params.serverAPI != null && !kouyuInitBean.params.serverAPI.equals("")){
                            mSingEngine.setServerAPI(kouyuInitBean.params.serverAPI);
                        }

                        if (kouyuInitBean.params.testServerAPI != null && !kouyuInitBean.params.testServerAPI.equals("")){
                            mSingEngine.setTestServerAPI(kouyuInitBean.params.testServerAPI);
                        }

                        // Zero or negative times and timeouts leave the engine defaults; empty
                        // server addresses are skipped the same way.
                        if (kouyuInitBean.params.frontVadTime > 0){
                            mSingEngine.setFrontVadTime(kouyuInitBean.params.frontVadTime);
                        }

                        if (kouyuInitBean.params.backVadTime > 0){
                            mSingEngine.setBackVadTime(kouyuInitBean.params.backVadTime);
                        }

                        if (kouyuInitBean.params.serverTimeout > 0){
                            mSingEngine.setServerTimeout(kouyuInitBean.params.serverTimeout);
                        }

                        if (kouyuInitBean.params.enableVolume){
                            mSingEngine.enableVolume();
                        }

                    }

                    // 离线配置
                    mSingEngine.setOffLineSource(OffLineSourceEnum.SOURCE_BOTN);

                    // Creation uses the sound key and secret read from the fragment arguments.
                    JSONObject initJson = mSingEngine.buildInitJson(soundKey, soundSecret);
                    mSingEngine.setNewCfg(initJson);
                    mSingEngine.createEngine();



                } catch (final Exception e) {
                    // Any failure in the build is reported to the page's error callback with the
                    // exception message in single quotes, on the UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                web_view.evaluateJavascript("javascript:" + kouyuOnError + "('"+e.getMessage()+"')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                    }
                                });
                            }

                        }
                    });
                    e.printStackTrace();
                }
            }
        };
        mThread.start();

    }

    /**
     * Ends the recording. The engine's outcome comes back through onResult or onEnd.
     */
    private void stop() {
        if (mSingEngine != null)
            mSingEngine.stop();
    }


    /**
     * Saves the completion callback name, registers onCompletionListener with AudioPlayer, then
     * plays the named audio from the given uri.
     */
    @JavascriptInterface
    public void playAudio(String params){
        PlayAudio playAudio = JsonUtils.fromJsonSafe(params, PlayAudio.class);
        playAudioSuccess = playAudio.onSuccess;
        AudioPlayer.getInstance(onCompletionListener);
        AudioPlayer.play(mActivity, playAudio.name, playAudio.uri);
    }

    /**
     * Runs when the played audio finishes. It switches to the UI thread to tell the page.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (web_view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // No parentheses are added, so the page must send a complete expression as
                        // onSuccess, for example "done()".
                        web_view.evaluateJavascript("javascript:" + playAudioSuccess, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Called by the engine when playback of the user's recording ends. The stored playBackSuccess
     * text runs as-is, without added parentheses.
     */
    @Override
    public void onPlayCompeleted() {
        if (web_view != null ) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        web_view.evaluateJavascript("javascript:" + playBackSuccess, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                }
            });

        }

    }

    /**
     * 设置右上角按钮是否显示  设置关闭按钮是否显示 设置返回按钮是否显示
     */

    @JavascriptInterface
    public void setUIOptions(final String webUi){
        // Each key changes its button only when it is present. A value of 1 means shown for
        // "sharable" and hidden for the two "hidden…" keys; any other integer means the opposite.
        // For example, {"sharable":1,"hiddenbackbutton":0} shows the share and back buttons and
        // leaves close untouched.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(webUi);
                    System.out.println("webUI："+jsonObject.toString());
                    // A non-integer value throws. Changes from keys checked earlier are already
                    // applied, and the rest are skipped.
                    if (jsonObject.has("sharable")){

                        if (jsonObject.getInt("sharable") == 1){
                            iv_right_1.setVisibility(View.VISIBLE);
                        }else {
                            iv_right_1.setVisibility(View.GONE);
                        }
                    }

                    if (jsonObject.has("hiddenclosebutton")){
                        if (jsonObject.getInt("hiddenclosebutton") == 1){
                            tv_close.setVisibility(View.GONE);
                        }else {
                            tv_close.setVisibility(View.VISIBLE);
                        }
                    }

                    if (jsonObject.has("hiddenbackbutton")){
                        if (jsonObject.getInt("hiddenbackbutton") == 1){
                            iv_back.setVisibility(View.GONE);
                        }else {
                            iv_back.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * android sdk JavaScrpit接口
     * */

    /**
     * 2、发起支付接口
     * */
    @JavascriptInterface
    public void startPay(String payInfo){
    if (payInfo.equals("")){
            return;
        }
    }

    /**
     * 3、关闭当前页面（暂为空实现）
     * */
    @JavascriptInterface
    public void closeCurrentWebview() {
    }

    /**
     * 4、打开新的网页页面
     * */
    @JavascriptInterface
    public void navigateWebPage(String startPoint) throws JSONException {
        // Invalid JSON throws JSONException back to the bridge. Without a "url" key nothing opens.
        JSONObject jsonObject = new JSONObject(startPoint);
        if (jsonObject.has("url")){
            Bundle bundle = new Bundle();
            bundle.putString("url", jsonObject.get("url").toString());
            bundle.putString("partner_id", partnerId);
            bundle.putString("sdk_token", sdkToken);
            Intent mIntent = new Intent(mActivity,GKEnglishWebActivity.class);
            // The new screen keeps the current orientation, landscape or portrait, and receives
            // the url plus the partner id and token.
            mIntent.putExtra("orientation", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIntent.putExtras(bundle);
            CommonUtils.startActivity(mActivity, mIntent);
        }
    }

    /**
     * Returns the current music-stream volume straight to the calling script.
     */
    @JavascriptInterface
    public int getCurrentVolume() {
        int currentVolume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC);
        return currentVolume;
    }

    /**
     * Passes the page's raw event string unchanged to SdkListenerManager.
     */
    @JavascriptInterface
    public void sendNordezaSdkEvent(String eventObject) {
        SdkListenerManager.getInstance().dispatchEvent(eventObject);
    }

    /**
     * Receives any sticky object. The string "refresh" reruns initViews, which rebuilds the
     * headers and settings and reloads the page. A BaseResp is reported to the page as a payment
     * result.
     */
    @Subscribe(sticky = true)
    public void getEventBus(Object reqResp){
        /**
         * 收到refresh时重新加载H5页面，否则按支付结果回调H5
         * */
       if (reqResp.equals("refresh")){
           initViews();
       }else if (reqResp instanceof BaseResp) {
           final BaseResp  event = (BaseResp) reqResp;

           //成功or其他
           if (payonResult == null || payonResult.equals(""))
               return;
           // Only when a result callback name is set, ERR_OK goes to payonResult and any other
           // code to payonError. Either way the event is serialized and wrapped in single quotes.
           if (event.errCode == BaseResp.ErrCode.ERR_OK){
               mActivity.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                           web_view.evaluateJavascript("javascript:" + payonResult + "('"+JsonUtils.toJson(event)+"')", new ValueCallback<String>() {
                               @Override
                               public void onReceiveValue(String s) {
                               }
                           });
                       }
                   }
               });

           }else {
               mActivity.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                           web_view.evaluateJavascript("javascript:" + payonError + "('"+JsonUtils.toJson(event)+"')", new ValueCallback<String>() {
                               @Override
                               public void onReceiveValue(String s) {
                               }
                           });
                       }

                   }
               });
           }
       }



    }

    /**
     * Unregisters from EventBus to match the registration in onCreateView. The sampler and engine
     * are stopped only when an engine was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (audioManager != null){
            audioManager = null;
        }

        if (mSingEngine != null){
            mRecorderUtils.stop();
            mSingEngine.stop();
        }
    }

    /**
     * Back moves through the page history only when there is history. The share button asks the
     * page for its share data.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the back icon and the back text go back one page when possible.
        if (id == R.id.iv_back || id == R.id.back_tv) {
            if (web_view.canGoBack()) {
                web_view.goBack();
            }
        } else if (id == R.id.tv_close) {
            //关闭按钮暂无处理
        } else if (id == R.id.iv_rigth_1) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // evaluateJavascript returns the result as JSON text. A string result
                    // therefore arrives in quotes with its inner quotes escaped, and "null" or
                    // empty means no data.
                    web_view.evaluateJavascript("javascript:getPageWXShareInfo()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            if (TextUtils.isEmpty(s) || "null".equals(s)) {
                                return;
                            }
                            try {
                                // Takes the text from the first "{" to the first "}" and strips
                                // backslashes. For example, "\"{\\\"title\\\":\\\"T\\\"}\""
                                // becomes {"title":"T"}.
                                int start = s.indexOf("{");
                                int end = s.indexOf("}");
                                String value = s.substring(start, end + 1);
                                String newJson = value.replaceAll("\\\\", "");  //替换\字符

                                Gson gson = new Gson();
                                ShareBean shareBean = gson.fromJson(newJson, ShareBean.class);
                                shareTitle = shareBean.getTitle();
                                shareDesc = shareBean.getContent();
                                shareImg = shareBean.getImgurl();
                                shareUrl = shareBean.getLink();

                                // An empty link falls back to webUrl and an empty title falls back
                                // to the page title.
                                ShareManager.getInstance().show(mActivity, mActivity, newView.findViewById(R.id.view), TextUtils.isEmpty(shareUrl) ? webUrl : shareUrl, TextUtils.isEmpty(shareTitle) ? pagetitle : shareTitle, shareDesc, shareImg);


                            } catch (Exception e) {
                                // On a parse failure the popup still opens, using whatever share
                                // fields were stored earlier together with the same fallbacks.
                                ShareManager.getInstance().show(mActivity, mActivity, newView.findViewById(R.id.view), TextUtils.isEmpty(shareUrl) ? webUrl : shareUrl, TextUtils.isEmpty(shareTitle) ? pagetitle : shareTitle, shareDesc, shareImg);
                            }


                        }
                    });

                }

        }
    }


}
