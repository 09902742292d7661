/*
 * A web view subclass that applies one fixed set of settings, whichever constructor is used. Each
 * constructor calls initWebView after the superclass constructor. initWebView first makes sure the
 * cache manager singleton exists, which starts its X5 setup with this view's context, and then
 * configures the settings. This class does not install TIWWebViewClient, so resource interception
 * has to be set up with that class.
 */
package com.tencent.tiw.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class TIWWebView extends WebView {
    public TIWWebView(Context context) {
        super(context);

        initWebView(context);
    }

    public TIWWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWebView(context);
    }

    public TIWWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initWebView(context);
    }

    public TIWWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initWebView(context);
    }

    public TIWWebView(Context context, AttributeSet attrs, int defStyleAttr, Map<String, Object> javascriptInterfaces, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, javascriptInterfaces, privateBrowsing);
        initWebView(context);
    }

    public TIWWebView(Context context, boolean privateBrowsing) {
        super(context, privateBrowsing);
        initWebView(context);
    }

    /**
     * Since getInstance uses the context only on first creation, the first view built supplies the
     * context for the whole cache layer, unless the manager already exists.
     */
    private void initWebView(Context context){
        //初始化SDK
        TIWCacheManager.getInstance(context);

        //基本配置
        this.setDefaultWebSettings();
    }

    private void setDefaultWebSettings() {
        WebSettings webSettings = this.getSettings();

        //设置所有类型的混合内容都加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }

        /*基本设置*/
        // 设置适应屏幕，而且不靠左上角
        webSettings.setLoadWithOverviewMode(true);
        // Together with overview mode, pages that declare a wide viewport are scaled out to fit
        // the screen width.
        webSettings.setUseWideViewPort(true);
        // 设置js必须允许
        webSettings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 关闭webView中缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 屏蔽掉缩放
        webSettings.setBuiltInZoomControls(false);
        // 设置默认文字大小为100%
        webSettings.setTextZoom(100);
        //存储文件夹最大缓存10M
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        // 禁止访问文件
        webSettings.setAllowFileAccess(false);
        //默认不保存密码
        webSettings.setSavePassword(false);
        //设置默认加载模式
        webSettings.setCacheMode(-1);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        //当音频播放时，需要的手势
        //如果设置为true就需要手势触发
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //多媒体自动播放权限
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        //使用debug需要设置：只有可调试的构建
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Debugging is on only when the app's FLAG_DEBUGGABLE application flag is set.
            WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }
}
