/*
 * Finds a reachable server host: it downloads an endpoint config from a bootstrap host, resolves
 * each endpoint's host through an HTTP DNS lookup, then health-checks it and reports the resolved
 * IP whose check answers OK. Network work runs on one single-thread executor, while results are
 * posted through a main-looper Handler that starts the next stage, so the stages alternate between
 * that worker and the main thread. mWssList, mCurrentIndex and mOkReqeustIndex are shared across
 * these stages to rotate through hosts and bound retries. Callers set a listener first, then call
 * getCurrentEvaluatingUrls or updateWssUrl; failures can reach the listener from either thread,
 * success from the worker.
 */
package com.xs.dynvisit;

import app.callback.HttpDnsCallback;
import app.callback.ResponseCallback;
import app.dns.cache.DnsCache;
import app.selrivan.entity.BasicUrlsEntity;
import app.selrivan.entity.GingerEndpointsEntity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.xs.utils.JsonUtils;
import com.xs.utils.LogUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDNS {
    private static final String TAG = "HttpDns";
    private static final boolean IS_DEBUG = false;

    /**
     * Message codes for mHandler: HANDLE_GET_IP carries a String[] of the resolved IP and the
     * health-check URL, HANDLE_GET_NEW_URLS carries the config JSON text, or "" when every
     * bootstrap host failed.
     */
    private static final int HANDLE_GET_IP = 10000;
    private static final int HANDLE_GET_NEW_URLS = 10001;

    /**
     * Bootstrap hosts: recursionGetEvaluatingUrls tries them in order for the endpoint config, and
     * they also seed mWssList until a config replaces it.
     */
    public static final String[] NATIVE_URLS_RELEASE = {
            "main.svc.example",
            "node-01.svc.example",
            "node-02.svc.example",
            "node-03.svc.example",
            "203.0.113.10",
            "203.0.113.11",
    };

    private static final String[] NATIVE_URLS_DEBUG = {
            "main.svc.example",
            "node-01.svc.example",
            "node-02.svc.example",
            "node-03.svc.example",
            "203.0.113.10",
            "203.0.113.11",
            "staging.svc.example"
    };

    /**
     * Resolver queried by httpDnsReqeust over plain HTTP; being an IP literal, reaching it needs
     * no DNS lookup of its own.
     */
    private final String SERVER_IP = "203.107.1.1";

    private Context mContext;
    private String mAccountId;
    private String mAppKey;

    /**
     * One worker thread, so request tasks run strictly in submission order and never in parallel.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private HttpDnsCallback mHttpDnsListener;

    /**
     * Position in mWssList of the next host to resolve; updateWssUrl advances and wraps it.
     */
    private int mCurrentIndex;
    private ArrayList<String> mWssList = new ArrayList<>();
    /**
     * Count of failed health checks in the current round; getIp's failure path gives up once it
     * reaches mWssList.size().
     */
    private int mOkReqeustIndex;

    private Handler mHandler;


    /**
     * Default hosts are loaded before the handler is created, and the handler must exist before
     * any result is posted, since sendHandleMessage drops messages while mHandler is null.
     */
    public HttpDNS(Context context, String appKey, String accountId) {
        this.mContext = context;
        this.mAccountId = accountId;
        this.mAppKey = appKey;
        mCurrentIndex = 0;
        initDefaultUrls();
        initHttpDns(context, accountId);
        initHandler();
    }

    /**
     * 初始化HttpDns
     */
    private void initHttpDns(Context context, String accountId) {
    }

    /**
     * 获取当前服务器域名
     */
    private String getCurrentUrl () {
        if (mWssList == null || mWssList.size() <= 0) {
            return "";
        }

        if (mCurrentIndex >= mWssList.size()) {
            return "";
        }

        return "https://" + mWssList.get(mCurrentIndex) + "/healthy_check";
    }

    /**
     * 根据域名获取GingerWS IP
     */
    private void getIp(final String originalUrl, String checkUrl) {
        // Here originalUrl receives the resolved IP and checkUrl the health-check URL, as packed
        // by httpDnsReqeust. Only a body of exactly "OK" reports the IP to the listener; these
        // callbacks run on the executor thread.
        basicReqeust(checkUrl, new ResponseCallback() {
            @Override
            public void responseSuccess(String result) {
                LogUtil.w(TAG,"OkReqeust responseSuccess");

                if ("OK".equals(result) && !TextUtils.isEmpty(originalUrl)) {
                    if (mHttpDnsListener != null) {
                        mHttpDnsListener.httpDNSDataSuccess(originalUrl);
                    }
                } else {
                    responseFail();
                }

            }

            @Override
            public void responseFail() {
                LogUtil.w(TAG,"OkReqeust responseFail");
                // Each failure moves on to the next host. With 4 hosts the counter goes 0, 1, 2,
                // 3, 4 over four failures, and the fifth failure resets it to 0 and reports
                // failure, so up to size+1 checks run per round.
                if (mOkReqeustIndex >= mWssList.size()) {
                    mOkReqeustIndex = 0;
                    httpDNSDataFail();
                } else {
                    mOkReqeustIndex ++;
                    updateWssUrl();
                }

            }
        });
    }

    private void basicReqeust(String originalUrl, ResponseCallback responseCallback) {
        // Empty or scheme-less URLs notify the listener directly without calling responseCallback,
        // so the caller's fail path and its retry logic do not run.
        if (TextUtils.isEmpty(originalUrl)) {
            httpDNSDataFail();
            return;
        }

        // Matching is by substring anywhere in the URL, and "https" must be tested first because
        // every https URL also contains "http".
        if (originalUrl.contains("https")) {
            httpsReqeust(originalUrl, responseCallback);
        } else if (originalUrl.contains("http")) {
            httpReqeust(originalUrl, responseCallback);
        } else {
            httpDNSDataFail();
        }

    }

    /**
     * GET 请求
     */
    private void httpReqeust(final String originalUrl, final ResponseCallback responseCallback) {
        // Runs on the executor; 1-second connect and read timeouts keep a dead host from holding
        // the single worker long. The body is read in 4096-byte chunks decoded with the platform
        // default charset, and any Throwable, including the IOException getInputStream throws for
        // an error status, goes to responseFail.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL u = new URL(originalUrl);
                    HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                    connection.setConnectTimeout(1000);
                    connection.setReadTimeout(1000);

                    DataInputStream input = new DataInputStream(connection.getInputStream());
                    byte[] buffer = new byte[4096];
                    int length = 0;
                    StringBuilder sb = new StringBuilder();
                    while ((length = input.read(buffer)) != -1) {
                        sb.append(
                                new String(buffer, 0, length)
                        );
                    }
                    LogUtil.w(TAG,"Response: " + sb.toString());
                    if (responseCallback != null) {
                        responseCallback.responseSuccess(sb.toString());
                    }
                } catch (Throwable t) {
                    Log.w(TAG, "normal request failed.", t);
                    if (responseCallback != null) {
                        responseCallback.responseFail();
                    }
                }
            }
        });
    }

    /**
     * Https 请求
     */
    private void httpsReqeust(final String originalUrl, final ResponseCallback responseCallback) {
        // Same read-and-callback flow as httpReqeust over an HTTPS connection, so its callbacks
        // also run on the executor thread.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL u = new URL(originalUrl);
                    HttpsURLConnection connection = (HttpsURLConnection) u.openConnection();
                    connection.setConnectTimeout(1000);
                    connection.setReadTimeout(1000);
                    LogUtil.w(TAG,"originalUrl: " + originalUrl);

                    DataInputStream input = new DataInputStream(connection.getInputStream());
                    byte[] buffer = new byte[4096];
                    int length = 0;
                    StringBuilder sb = new StringBuilder();
                    while ((length = input.read(buffer)) != -1) {
                        sb.append(
                                new String(buffer, 0, length)
                        );
                    }
                    LogUtil.w(TAG,"Response: " + sb.toString());
                    if (responseCallback != null) {
                        responseCallback.responseSuccess(sb.toString());
                    }
                } catch (Throwable t) {
                    Log.w(TAG, "normal request failed.", t);
                    if (responseCallback != null) {
                        responseCallback.responseFail();
                    }
                }
            }
        });
    }

    /**
     * 手动更新GingerWS 地址
     */
    public void updateWssUrl() {
        // An empty list returns without notifying the listener.
        if (mWssList == null || mWssList.size() <= 0) {
            return;
        }

        // The resolve request is queued for the current host before the index moves, so the next
        // call targets the following host; with 6 hosts, index 5 is queued and the index wraps to
        // 0.
        httpDnsReqeust(getCurrentUrl());
        mCurrentIndex ++;
        if (mCurrentIndex >= mWssList.size()) {
            mCurrentIndex = 0;
        }
    }

    /**
     * 获取HttpDns
     */
    private void httpDnsReqeust(final String originalUrl) {
        LogUtil.d(TAG, "httpDnsReqeust originalUrl: " + originalUrl);
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL u = new URL(originalUrl);
                    String url = "http://" + SERVER_IP + "/" + mAccountId + "/d?host=" + u.getHost();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream input = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        JSONObject json = new JSONObject(sb.toString());
                        // Expects a JSON object with an "ips" array; bad JSON or a missing key
                        // throws and is caught below as a failure.
                        JSONArray tmp = json.getJSONArray("ips");
                        if (tmp == null || tmp.length() == 0) {
                            httpDNSDataFail();
                        } else {
                            // Only the first address is used; it and the health-check URL go to
                            // the main thread, where getIp runs the check.
                            String ip = tmp.getString(0);
                            Log.d(TAG, "httpDns ip: " + ip);
                            // the health check probes the host that was resolved
                            sendHandleMessage(HANDLE_GET_IP, new String[]{ip, originalUrl});
                        }
                    } else {
                        httpDNSDataFail();
                    }

                } catch (Exception e) {
                    // Any exception, including the one from an empty URL produced by
                    // getCurrentUrl, ends as a listener failure without trying another host.
                    httpDNSDataFail();
                }
            }
        });
    }

    /**
     * setting dns listener
     */
    public void setHttpDnsListener(HttpDnsCallback dnsListener) {
        // Set this before starting requests; results fired while it is null are dropped.
        mHttpDnsListener = dnsListener;
    }

    private void initDefaultUrls() {
        // Seeds mWssList with the release hosts; getNewUrls later assigns a different list rather
        // than adding to this one.
        Collections.addAll(mWssList, NATIVE_URLS_RELEASE);
    }

    /**
     * 获取到最新的服务器地址
     */
    private void getNewUrls(String jsonString) {
        // Runs on the main thread through the handler. Each missing layer, whether empty text,
        // unparseable JSON, no endpoints entity or an empty endpoint list, reports failure.
        if (!TextUtils.isEmpty(jsonString)) {
            LogUtil.w(TAG, "HANDLE_GET_NEW_URLS: " + jsonString);
            BasicUrlsEntity basiceUrlsEntity = JsonUtils.parseBasicJson(jsonString);
            if (basiceUrlsEntity == null) {
                httpDNSDataFail();
                return;
            }
            GingerEndpointsEntity GingerEndpointsEntity = basiceUrlsEntity.getGingerEndpoints();
            if (GingerEndpointsEntity == null) {
                httpDNSDataFail();
                return;
            }
            ArrayList<String> wssEndpoints = GingerEndpointsEntity.getWssEndpoints();
            if (wssEndpoints == null || wssEndpoints.size() <= 0) {
                httpDNSDataFail();
                return;

            } else {
                // The index is reset before the list is swapped so getCurrentUrl cannot read past
                // the end of a shorter list, and resolution then starts at its first host.
                mCurrentIndex = 0;
                mWssList = wssEndpoints;
                updateWssUrl();
            }

        } else {
            httpDNSDataFail();
        }
    }

    /**
     * 获取当前评估地址
     */
    public void getCurrentEvaluatingUrls() {
        // isHaveNewEvaluatingUrls returns false, so this always takes the network path.
        if (isHaveNewEvaluatingUrls()) {
            sendHandleMessage(HANDLE_GET_NEW_URLS, DnsCache.getInstance(mContext).getUrls());
        } else {
            getNewEvaluatingUrls();
        }
    }

    /**
     * 获取最新的评估地址
     */
    private void getNewEvaluatingUrls() {
        // Walks the release hosts; success saves the config text to DnsCache before posting it,
        // and failure posts "" so getNewUrls reports failure.
        recursionGetEvaluatingUrls(0, NATIVE_URLS_RELEASE, new ResponseCallback() {
            @Override
            public void responseFail() {
                sendHandleMessage(HANDLE_GET_NEW_URLS, "");
            }

            @Override
            public void responseSuccess(String result) {
                DnsCache.getInstance(mContext).save(result);
                sendHandleMessage(HANDLE_GET_NEW_URLS, result);
            }
        });
    }

    /**
     * 判断是否有新的评估地址
     */
    private boolean isHaveNewEvaluatingUrls() {
        return false;
    }

    /**
     * 循环获取评估服务器地址
     */
    private void recursionGetEvaluatingUrls(final int i, final String[] urls, final ResponseCallback responseCallback) {
        // Tries urls[i], and on failure recurses with i+1 from inside the executor callback, which
        // queues the next request behind the current task. With 6 hosts, i runs 0 to 5 and i=6
        // calls responseFail. mAppKey is placed in the query unencoded.
        Log.w(TAG, "recursion i:" + i + " urls: " + Arrays.toString(urls));

        // A one-element array lets the anonymous callback increment the index; each call gets its
        // own array.
        final int[] index = {i};
        final String[] url = {""};

        if (i >= urls.length) {
            if (responseCallback != null) {
                responseCallback.responseFail();
            }
            return;
        }

        try {
            String originalUrl = "https://" + urls[i] + "/entry_param_config?application_id=" + mAppKey + "&client_type=app";
            basicReqeust(originalUrl, new ResponseCallback() {
                @Override
                public void responseSuccess(String result) {
                    url[0] = result;
                    if (responseCallback != null) {
                        responseCallback.responseSuccess(result);
                    }
                }

                @Override
                public void responseFail() {
                    index[0] ++;
                    recursionGetEvaluatingUrls(index[0], urls, responseCallback);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while queuing the request advance to the next host the same way;
            // network errors instead arrive through responseFail.
            index[0] ++;
            recursionGetEvaluatingUrls(index[0], urls, responseCallback);
        }

    }

    private void initHandler() {
        // Bound to the main looper, so getIp and getNewUrls run on the main thread and turn
        // executor results into the next stage.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLE_GET_IP:
                        // obj is the String[] posted by httpDnsReqeust: element 0 is the IP,
                        // element 1 the check URL.
                        getIp(((String[]) msg.obj)[0], ((String[]) msg.obj)[1]);
                        break;
                    case HANDLE_GET_NEW_URLS:
                        getNewUrls((String)msg.obj);
                        break;
                }
            }
        };
    }

    /**
     * 发送Handler Message
     */
    private void sendHandleMessage(int what, Object obj) {
        // mHandler is null only before initHandler runs in the constructor; obtainMessage takes a
        // pooled Message.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 服务器地址获取失败
     */
    private void httpDNSDataFail() {
        // Called from the executor thread or the main thread, depending on which stage failed.
        if (mHttpDnsListener != null) {
            mHttpDnsListener.httpDNSDataFail();
        }
    }
}
