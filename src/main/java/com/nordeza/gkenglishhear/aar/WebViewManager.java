/*
 * Holds one shared ProgressWebView for the SDK and sets it up for the SDK's web pages. getWebView
 * creates the view lazily and reuses it afterwards. createWebView always replaces it, and
 * destroyWebView clears and destroys it so the next getWebView builds a fresh one.
 * configureWebView applies the shared settings: JavaScript and storage, file and mixed-content
 * access, debugging, a user agent with the SDK's suffix and third-party cookies.
 */
package com.nordeza.gkenglishhear.aar;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.nordeza.gkenglishhear.aar.download.AppInfo;
import com.nordeza.gkenglishhear.aar.ui.widget.ProgressWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class WebViewManager {
    /**
     * Static, so a single view is shared by every caller across the process.
     */
    private static ProgressWebView webView;
    private static volatile WebViewManager instance;

    static {
        new ArrayList<>();
        new ArrayList<>();
        instance = null;
    }

    public static WebViewManager getInstance() {
        if (instance == null) {
            synchronized (WebViewManager.class) {
                if (instance == null) {
                    instance = new WebViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nulling the field after destroy means a later getWebView builds a new view rather than
     * returning the destroyed one.
     */
    public static void destroyWebView() {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Unlike getWebView, this creates and configures a new view even when one already exists,
     * overwriting the shared field.
     */
    public static void createWebView(Context context) {
        webView = new ProgressWebView(context);
        configureWebView(context, webView);
    }

    /**
     * The context is used only when the view is first created; later calls return the cached view
     * and ignore it.
     */
    public ProgressWebView getWebView(Context context) {
        if (webView == null) {
            webView = new ProgressWebView(context);
            configureWebView(context, webView);
        }
        return webView;
    }

    private static void configureWebView(Context context, ProgressWebView webView) {
        // 设置WebView属性，能够执行Javascript脚本
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.getSettings();
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Remote debugging of web contents is on only when AppInfo reports the app as debuggable.
        WebView.setWebContentsDebuggingEnabled(AppInfo.isDebuggable(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // From Jelly Bean the setter is called directly; older systems have it looked up by
        // reflection, and any reflection error is printed and skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        } else {
            // 旧版本系统通过反射关闭
            try {
                Method method = webView.getSettings().getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // If reading the user agent throws, ua stays "" and the final string begins with the
        // suffix and its leading space.
        String ua = "";
        try {
            // Before KitKat the view's own user agent string is read; later versions use the
            // static WebSettings.getDefaultUserAgent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                ua = settings.getUserAgentString();
            } else {
                ua = WebSettings.getDefaultUserAgent(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, version name "V" on API level 30 appends " exampleKouyu/V
        // exampleSDKModule/30"; the last number is the device's API level.
        settings.setUserAgentString(ua + " exampleKouyu/" + AppInfo.getVersionName(context) + " exampleSDKModule/" + Build.VERSION.SDK_INT);
        WebView.setWebContentsDebuggingEnabled(AppInfo.isDebuggable(context));
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.requestFocus();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are accepted for this view only, and only on Lollipop and later,
            // where the call exists.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }
}
