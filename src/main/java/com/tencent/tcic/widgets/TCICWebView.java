/*
 * Hosts a web page in a transparent web view and links it to native code in both directions. Page
 * script calls native through the bridge registered under INTERFACE_NAME, which reaches the event
 * methods here. Most of those methods forward to the listener set by setOnWebViewEventListener.
 * Native code calls the page through evaluateJs, which wraps data in JS function names the page
 * registered earlier. A main view is its own parent, while a sub view in a dialog gets its parent
 * and opening action through setParentInfo. Local broadcasts with action sendMsgToWebView reach an
 * attached view whose id matches.
 */
package com.tencent.tcic.widgets;

import app.jsbridge.JsBridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.jscallback.JsCallback;
import com.tencent.tcic.core.model.params.os.OpenSystemAlertParams;
import com.tencent.tcic.core.model.params.os.SaveFinishedResultParams;
import com.tencent.tcic.util.Utils;
import com.tencent.tiw.cache.TIWWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView 容器
 */
public class TCICWebView extends BaseWebView implements ITCICClassEventListener{
    public static final String INTERFACE_NAME = "container";
    public static final String TAG = "TCICWebView";

    /**
     * The URL last passed to loadUrl; page-start and error callbacks for any other URL are
     * ignored, and getUrl returns this value rather than the engine's current address.
     */
    public String url = "";
    /**
     * Matched against the webId extra of incoming broadcasts; stays "main" unless loadUrl(url, id)
     * replaces it.
     */
    public String id = "main";
    /**
     * JS function name the page registered for broadcast messages; while it is empty,
     * handleSendMessage drops messages.
     */
    public String msgRecvFunc = "";
    /**
     * JS function name used by sendCustomMessage; empty means nothing is sent.
     */
    public String customMessageCallbackMethod = "";
    public OnWebViewEventListener onWebViewEventListener;

    /**
     * 本地 js 接口对象
     */
    public final JsBridge jsBridge;
    /**
     * Created and registered on attach, then unregistered and set to null on detach.
     */
    public MessageBroadcastReceiver messageBroadcastReceiver;

    /**
     * Action that opened this view as a sub page, set only by setParentInfo; onSaveFinishedResult
     * answers it in the parent page.
     */
    public InteractiveAction openAction;
    /**
     * Points to this view for a main view, so callbacks run in its own page; for a sub page it is
     * the opening view.
     */
    public TCICWebView parent;
    /**
     * Dialog created by openSubWebView; closeSubWebView closes it and clears the reference.
     */
    public TCICWebViewDialog subWebView;
    public final Context context;

    public TCICWebView(Context context) {
        this(context, null);
    }

    public TCICWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyle is not passed to the superclass. The bridge gets evaluateJs, so its replies to the
     * page are posted to the UI thread.
     */
    public TCICWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // Colour 0 and alpha 0 make the view fully transparent.
        setBackgroundColor(0);
        getBackground().setAlpha(0);
        this.context = context;
        parent = this;
        jsBridge = new JsBridge(this::evaluateJs, this);
        addJavascriptInterface(jsBridge, INTERFACE_NAME);
        setWebViewClient(new TIWWebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                if (!url.equals(s)) {//移除错进来的 回调
                    return;
                }

                handlePageStarted();
                Logger.i(TAG, "onPageStarted", s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Unlike the other callbacks, this one does not check the URL; it closes the
                // WebLoadUrl log entry opened in loadUrl with result 2, while handleError closes
                // it with 4.
                Logger.i(TAG, "onPageFinished", s, 0, "get webView onPageFinished callback thread id: " + Thread.currentThread().getId());
                Logger.logEnd("WebLoadUrl", 2, "EventReport", "WebLoadUrl",
                      TCICManager.getInstance().getConfig().getUrl(),
                      TCICManager.getInstance().getConfig().getUserAgent(), 0, null, null);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // The request-based overload acts only on API 23 and later and the older overload
                // returns early there, so on any API level only one of them calls handleError.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!url.equals(webResourceRequest.getUrl().toString())) {
                        return;
                    }
                    handleError("onReceivedError",
                          webResourceError.getErrorCode(),
                          webResourceError.getDescription()
                                .toString());
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                if (!url.equals(s1)) {
                    return;
                }

                handleError("onReceivedError", i, s);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                // HTTP errors on the main URL reach handleError with the status code, e.g. 404, as
                // the error code.
                if (!url.equals(webResourceRequest.getUrl()
                      .toString())) {
                    return;
                }
                handleError("onReceivedError",
                      webResourceResponse.getStatusCode(),
                      webResourceResponse.getReasonPhrase());
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The handshake is cancelled for every SSL error whatever its URL; only errors on
                // the main URL are logged, with code -4.
                sslErrorHandler.cancel();
                if (!url.equals(sslError.getUrl())) {
                    return;
                }
                Logger.e(TAG,
                      "onReceivedSslError",
                      sslError.getUrl() + "," + sslError.getPrimaryError(),
                      -4,
                      "WebView sslError");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every navigation is loaded in this view, and returning true stops the engine
                // from handling it as well. When webView is this view, the overridden loadUrl
                // runs, so s becomes the tracked url.
                webView.loadUrl(s);
                return true;
            }
        });
    }

    public void setOnWebViewEventListener(OnWebViewEventListener listener) {
        this.onWebViewEventListener = listener;
    }

    @Override
    public void loadUrl(String url) {
        Logger.i(TAG, "loadUrl", url);
        // resumeTimers undoes any earlier pauseTimers before the page loads.
        resumeTimers();
        super.loadUrl(url);
        // Set after the load starts; later callbacks compare their URL with it.
        this.url = url;
        Logger.logStart("WebLoadUrl");
    }


    /**
     * Used for sub pages: it also sets the broadcast id. Unlike loadUrl(String), it neither
     * resumes timers nor opens the WebLoadUrl log entry.
     */
    public void loadUrl(String url, String id) {
        super.loadUrl(url);
        this.url = url;
        this.id = id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means broadcasts arrive only while the
        // view is in a window.
        register();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregister();
        if (null != jsBridge) {
            jsBridge.destroy();
        }
    }

    /**
     * 处理页面错误信息
     *
     * @param desc 错误说明
     */
    private void handleError(String scen, int errorCode, String desc) {
        long exceptionId = Utils.getExceptionId();
        Logger.i(TAG, "handleError", scen, errorCode, desc);

        if (null != onWebViewEventListener) {
            onWebViewEventListener.onReceivedError(errorCode, desc, exceptionId);
        }
        Logger.e(TAG, scen, null, errorCode, desc);
        Logger.logEnd("WebLoadUrl", 4, "EventReport", "WebLoadUrl", TCICManager.getInstance().getConfig().getUrl(),
              TCICManager.getInstance().getConfig().getUserAgent(), 0, null, null);
    }

    /**
     * 执行 js，android 4.4 以下通过 loadUrl
     *
     * @param jsBlock js 代码块
     */
    private void runJavascript(String jsBlock) {
        // The same prefixed string is used on both paths. evaluateJavascript parses "javascript:"
        // as a JS label, and before KitKat loadUrl treats the string as a script URL.
        String script = "javascript:" + jsBlock;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl(script);
        }
    }

    public void evaluateJs(String jsCmd) {
        // Posting to the view's queue lets callers on any thread run script; it executes later on
        // the UI thread.
        post(() -> runJavascript(jsCmd));
    }

    /**
     * Callbacks from the page through the bridge; each one does nothing when no listener is set.
     */
    @Override
    public void onPageFinished() {
        if (null != onWebViewEventListener) {
            onWebViewEventListener.onPageFinished();
        }
    }

    @Override
    public void closeWebView() {
        Logger.i(TAG, "closeWebView", null);
        //关闭窗口
        if (null != onWebViewEventListener) {
            onWebViewEventListener.close();
        }
    }

    @Override
    public void onCustomMessageReceive(String msg) {
        if (null != onWebViewEventListener) {
            onWebViewEventListener.onCustomMessageReceived(msg);
        }
    }

    @Override
    public void closeSplashView() {
        if (null != onWebViewEventListener) {
            onWebViewEventListener.closeSplashView();
        }
    }

    @Override
    public void openSubWebView(InteractiveAction action) {
        // Each call creates a new dialog and replaces the reference; the dialog's view receives
        // this view as parent and action as its opening action.
        subWebView = new TCICWebViewDialog(context, this, action);
        subWebView.show();
    }

    @Override
    public void closeSubWebView() {
        // A sub page closes itself; the main page closes the sub page it opened.
        if (parent != this) {
            // For a sub page, closeWebView calls its listener, which is the hosting dialog, so the
            // dialog closes itself.
            closeWebView();
        } else if (subWebView != null) {
            subWebView.close();
            subWebView = null;
        }
    }

    @Override
    public void onOpenSystemAlert(InteractiveAction action) {
        // Confirm replies with the first entry of the params' actions and cancel with the second;
        // both answer action in the parent page with an empty errInfo.
        InformDialog informDialog = new InformDialog(context);
        OpenSystemAlertParams params = (OpenSystemAlertParams) action.getParams();
        informDialog.setMessageAndOption(params.getTitle(), params.getMessage(), params.getActions());
        informDialog.setOnInformListener(new InformDialog.OnInformListener() {
            @Override
            public void onConfirmClick() {
                JSONObject resultRet = new JSONObject();
                try {
                    resultRet.put("action", params.getActions()
                            .get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postCallback(action, new JSONObject(), resultRet);
            }

            @Override
            public void onCancelClick() {
                JSONObject resultRet = new JSONObject();
                try {
                    resultRet.put("action", params.getActions()
                            .get(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postCallback(action, new JSONObject(), resultRet);
            }
        });
        informDialog.show();
    }

    @Override
    public void onSaveFinishedResult(InteractiveAction action) {
        SaveFinishedResultParams resultParams = (SaveFinishedResultParams) action.getParams();
        // The result answers openAction, not the incoming action, so it reaches the callback of
        // the page that opened this sub page.
        postCallback(openAction, resultParams.getErrInfo(), resultParams.getRetval());
    }

    @Override
    public void onRegistCustomRecvCb(String regist) {
        customMessageCallbackMethod = regist;
        Logger.d(TAG, "onRegistCustomRecvCb", customMessageCallbackMethod);
    }

    @Override
    public void onRegistMsgRecvFunc(String regist) {
        msgRecvFunc = regist;
        Logger.d(TAG, "onRegistMsgRecvFunc", msgRecvFunc);
    }

    /**
     * 给父窗口发送消息
     *
     * @param action action
     * @param errInfo errInfo
     * @param retval retval
     */
    public void postCallback(InteractiveAction action,
          JSONObject errInfo,
          JSONObject retval) {
        // Returns early when setParentInfo was given a null parent.
        if (parent == null) {
            Log.e(TAG, "postCallback: parent is null");
            return;
        }

        // Builds nativecb(json) and runs it in the parent page. For example, a nativecb of cb1
        // gives cb1({...}). For a sub page, the parent page is the page that opened it.
        JsCallback callback = new JsCallback(action, errInfo, retval);
        try {
            String jsonString = callback.toJson()
                    .toString();
            String callPreFormat = action.getNativecb() + "(" + jsonString + ")";
            Logger.d("NativeCb jsMethodDispatcher", action.getNativecb(), jsonString);
            parent.evaluateJs(callPreFormat);
        } catch (JSONException e) {
            // The log text joins the action's module.action(params) with the two objects, skipping
            // each part that is null.
            String extendInfo = "";
            if (null != action) {
                extendInfo += (action.getHead().getModule() + "." + action.getHead().getAction() + "(" + action.getParamsString() + ")");
            }
            if (null != errInfo) {
                extendInfo += "," + errInfo.toString();
            }
            if (null != retval) {
                extendInfo += "," + retval.toString();
            }
            Logger.e(TAG,
                  "postCallback",
                  extendInfo,
                  -2,
                  "exception on postCallback.",
                  e);
        }
    }

    /**
     * 发送消息到 WebView
     *
     * @param json 消息内容，json 对象
     */
    public void sendCustomMessage(String json) {
        // Messages are dropped, not queued, until the page registers its callback through
        // onRegistCustomRecvCb.
        if (TextUtils.isEmpty(customMessageCallbackMethod)) {
            Logger.i(TAG,
                  "sendCustomMessage",
                  json,
                  -1,
                  "not register message receive method yet.");
            return;
        }
        // json is inserted as raw script text, so it has to be a valid JS expression such as an
        // object literal.
        String wrappedJsonStr = customMessageCallbackMethod + "(" + json + ")";
        evaluateJs(wrappedJsonStr);
        Logger.i(TAG, "sendCustomMessage", wrappedJsonStr);
    }

    /**
     * 设置父窗口信息
     *
     * @param parent     父窗口
     * @param openAction 打开子窗口传递的 action
     */
    public void setParentInfo(TCICWebView parent, InteractiveAction openAction) {
        // The dialog calls this before loading the page, so the sub page's callbacks go to its
        // opener's page.
        this.parent = parent;
        this.openAction = openAction;
    }

    private void handlePageStarted() {
        if (null != onWebViewEventListener) {
            onWebViewEventListener.onPageStarted();
        }
    }

    private void handleSendMessage(String jsId, String message) {
        // Every registered view receives each broadcast and keeps only messages whose webId equals
        // its id, e.g. "main". A null webId never matches.
        if (!id.equals(jsId)) {
            return;
        }

        Logger.i(TAG, "handleSendMessage", jsId + ", " + message + ", id " + id);
        if (TextUtils.isEmpty(msgRecvFunc)) {
            Logger.i(TAG,
                  "handleSendMessage",
                  jsId + "," + message,
                  -1,
                  "not register message receive method yet.");
            return;
        }

        // Unlike sendCustomMessage, this uses msgRecvFunc, which onRegistMsgRecvFunc sets.
        String formatStr = msgRecvFunc + "(" + message + ")";
        evaluateJs(formatStr);
    }

    private void register() {
        // unregister sets the field to null, so each attach after a detach creates a new receiver.
        if (messageBroadcastReceiver == null) {
            messageBroadcastReceiver = new MessageBroadcastReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sendMsgToWebView");
        LocalBroadcastManager.getInstance(context).registerReceiver(messageBroadcastReceiver, intentFilter);
    }


    private void unregister() {
        if (messageBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(messageBroadcastReceiver);
            messageBroadcastReceiver = null;
        }
    }

    @Override
    public String toString() {
        return "TCICWebView{" + "url='" + url + '\'' + ", id='" + id + '\'' + '}';
    }

    public class MessageBroadcastReceiver extends BroadcastReceiver {
        /**
         * Private, so only the enclosing view can create it.
         */
        private MessageBroadcastReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent filter admits only this action, so the check repeats the filter's rule.
            if ("sendMsgToWebView".equals(intent.getAction())) {
                String id = intent.getStringExtra("webId");
                String message = intent.getStringExtra("message");
                handleSendMessage(id, message);
            }
        }
    }

}
