/*
 * Answers web view requests from a local cache file when the cache maps the URL to an existing
 * file. Otherwise it fetches a remote URL that the cache returned, and failing that it uses the
 * default handling. One of the two shouldInterceptRequest overrides does the work, chosen by API
 * level, and both lead into getWebResourceResponse. Each intercepted request gets a log start and
 * end entry keyed by its URL.
 */
package com.tencent.tiw.cache;

import android.os.Build;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TIWWebViewClient extends WebViewClient {
    //本地资源访问
    private static String TAG = "TIWCache";

    private WebResourceResponse getWebResourceResponse(WebView view, String url, WebResourceRequest request){
        WebResourceResponse ret;

        String requestUrl = (request != null) ? request.getUrl().toString() : url;
        // Passing null relies on the manager having been created earlier with a real context, for
        // example by constructing a TIWWebView.
        String localUrl = TIWCacheManager.getInstance(null).getResourcePath(requestUrl);
        TIWCacheManager.getInstance(null).logStart(requestUrl);

        int errorCode = 0;
        String errorMsg = "";
        FileInputStream fileInputStream = null;
        boolean exist = false;
        try {
            File file = new File(localUrl);

            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
                exist = true;
            } else {
                exist = false;
            }
        } catch (Exception ex){
            errorCode = -1;
            errorMsg = ex.getMessage();
        } finally {
            //本地文件不可用时，回退到网络或默认处理
            if (exist == true){
                // The MIME type comes from the request URL's extension, e.g. "logo.png" gives
                // image/png; an unknown extension gives null.
                String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(requestUrl));
                ret = new WebResourceResponse(contentType, "UTF-8", fileInputStream);
            }else {
                // A mapped value starting with "http", checked case-insensitively, is fetched
                // directly without the connection cache and streamed back.
                if (localUrl.toLowerCase().startsWith("http")) {
                    try {
                        String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(localUrl));
                        HttpURLConnection connection = (HttpURLConnection) new URL(localUrl).openConnection();
                        connection.setDoOutput(false);
                        connection.setDoInput(true);
                        connection.setUseCaches(false);

                        ret = new WebResourceResponse(contentType, "UTF-8", connection.getInputStream());
                    } catch (Exception ex) {
                        // A null response lets the web view load the request itself.
                        ret = null;
                        errorCode = -1;
                        errorMsg = ex.getMessage();
                    }
                } else {
                    // request is null only on the pre-Lollipop path, so the URL overload is used
                    // there.
                    if (request != null) {
                        ret = super.shouldInterceptRequest(view, request);
                    } else {
                        ret = super.shouldInterceptRequest(view, requestUrl);
                    }
                }
            }

            // Logs every branch, with the mapped path as extra data; errorCode is -1 if opening
            // the file or the remote fetch failed.
            TIWCacheManager.getInstance(null).logEnded(requestUrl, TIWLoggerAction.Module, TIWLoggerAction.Proxy, requestUrl, localUrl, errorCode, errorMsg);

            return ret;
        }
    }

    /****************************************************************************************************/
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Below Lollipop the view calls this overload, so it does the lookup; from Lollipop it
        // defers to the request overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return this.getWebResourceResponse(view, url, null);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return this.getWebResourceResponse(view, null, request);
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }
}
