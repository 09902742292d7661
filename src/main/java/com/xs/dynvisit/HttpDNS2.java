/*
 * Finds a working server address for the app and reports it to a listener. getCurrentUsableIp
 * first re-checks a cached domain-and-IP pair; otherwise it walks the entry domains, fetching from
 * each a config whose WebSocket endpoint list is then tried entry by entry. Hostname endpoints are
 * resolved through a fixed list of HTTP DNS servers, and each resolved or literal IP is probed by
 * an HTTPS health check whose body must be exactly "OK". Every request runs on a two-thread pool
 * and continues through callbacks that share the domain index, endpoint index and endpoint list,
 * while a ten-second timer and the isReturnIp flag decide which outcome reaches the listener.
 */
package com.xs.dynvisit;

import app.callback.HttpDnsCallback;
import app.config.AppServer;
import app.callback.ResponseCallback;
import app.dns.cache.DnsCache;
import app.selrivan.entity.BasicUrlsEntity;
import app.selrivan.entity.GingerEndpointsEntity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xs.utils.IpUtils;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * function: httpDNS：入口函数
 */
public class HttpDNS2 {

    private static final String TAG = "HttpDns2";
    private static final String SPLIT="_SPLIT_";
    /**
     * Milliseconds startTimer waits before it reports failure: 10 * 1000 = 10,000 ms.
     */
    private static final long COUNT_DOWN_TIME=10*1000;
    /**
     * Compile-time switch read only by the constructor to choose between the debug and release
     * domain lists.
     */
    private static final boolean IS_DEBUG = false;

    /**
     * 发布地址
     */
    private static final String[] NATIVE_URLS_RELEASE = {
            "api.cloud.evalhub.example",
            "gate-01.api.cloud.evalhub.example",
            "gate-02.api.cloud.evalhub.example",
            "gate-03.api.cloud.evalhub.example",
            "203.0.113.10",
            "203.0.113.11",
    };

    /**
     * 测试地址
     */
    public static final String[] NATIVE_URLS_DEBUG = {
            "api.cloud.evalhub.example",
            "gate-01.api.cloud.evalhub.example",
            "gate-02.api.cloud.evalhub.example",
            "gate-03.api.cloud.evalhub.example",
            "203.0.113.10",
            "203.0.113.11",
            "trial.cloud.evalhub.example",
    };

    /**
     * 阿里DNS服务器固定地址
     */
    private static final String[] SERVER_IP = new String[]{
            "203.107.1.1",
            "203.107.1.33",
            "203.107.1.34",
            "203.107.1.35"
    };

    private Context mContext;
    /**
     * Inserted as a path segment of every HTTP DNS query.
     */
    private String mAccountId;
    /**
     * Sent as the application_id query parameter when fetching the entry config.
     */
    private String mAppKey;
    /**
     * 默认域名数组
     */
    private String[] mDomainNameArr;
    /**
     * Read at report time, so a listener set after a lookup starts still receives its result;
     * while it is null, reports are dropped but isReturnIp still changes.
     */
    private HttpDnsCallback mHttpDnsListener;
    /**
     * 当前轮询的域名下标
     */
    private  int mCurrentDomainNameIndex;
    /**
     * 当前尝试的wss地址下标
     */
    private int mCurrentIpIndex;
    /**
     * A report reaches the listener only while this is false, and delivering it sets it to true; a
     * report arriving while it is true just resets it to false. After a success, the timer's later
     * failure is therefore absorbed.
     */
    private AtomicBoolean isReturnIp=new AtomicBoolean(false);
    /**
     * Two worker threads shared by all requests; callbacks run on them, so the index and list
     * fields are read and written from these threads.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(2);
    /**
     * Starts empty and is replaced by the endpoint list of each successful config fetch.
     */
    private ArrayList<String> mWssList = new ArrayList<>();

    /**
     * 构造方法
     */
    public HttpDNS2(Context context, String appkey,String httpdnsId) {
        this.mContext = context;
        this.mAccountId = httpdnsId;
        this.mAppKey = appkey;
        if(IS_DEBUG){
            mDomainNameArr=NATIVE_URLS_DEBUG;
        }else{
            mDomainNameArr=NATIVE_URLS_RELEASE;
        }
        // Both walks begin at the first entry domain and the first endpoint.
        mCurrentIpIndex=0;
        mCurrentDomainNameIndex=0;
    }

    /**
     * 普通的HTTP请求
     */
    private void basicReqeust(String domainName,String reqeustUrl, ResponseCallback responseCallback) {
        // The scheme test is a substring check made in order: any "https" URL also contains
        // "http", so HTTPS must be tested first. HTTPS requests carry domainName as Host and as
        // the certificate name, while plain HTTP ignores it.
        if(TextUtils.isEmpty(reqeustUrl)){
            httpDNSDataFail();
        }
        if (reqeustUrl.contains("https")) {
            httpsReqeust(domainName,reqeustUrl, responseCallback);
        }else if(reqeustUrl.contains("http")){
            httpReqeust(reqeustUrl, responseCallback);
        }else{
            httpDNSDataFail();
        }
    }

    /**
     * 获取的地址动态更新回调
     */
    private void getNewEvaluatingUrls() {
        recursionGetEvaluatingUrls(new ResponseCallback() {
            @Override
            public void responseFail() {
                getNewUrls("");
            }

            @Override
            public void responseSuccess(String responseStr) {
                // Hands the config body on; getNewUrls treats empty text as a bad response and
                // moves to the next entry domain.
                getNewUrls(responseStr);
            }
        });
    }

    /**
     * Any missing layer (empty text, unparsable JSON, no ginger endpoints, or a null or empty wss
     * list) moves to the next entry domain; only a non-empty list replaces mWssList.
     */
    private void getNewUrls(String responseStr) {
        LogUtil.w(TAG,"getNewUrls: "+responseStr);
        if (!TextUtils.isEmpty(responseStr)) {
            BasicUrlsEntity dataEntity = JsonUtils.parseBasicJson(responseStr);
            if(dataEntity==null){
                pollingDomainNameUrl();
                return;
            }
            GingerEndpointsEntity gingerEndpointsDataEntity =dataEntity.getGingerEndpoints();
            if(gingerEndpointsDataEntity==null){
                pollingDomainNameUrl();
                return;
            }
            ArrayList<String> wssList = gingerEndpointsDataEntity.getWssEndpoints();
            if (wssList == null || wssList.isEmpty()) {
                pollingDomainNameUrl();
                return;
            }
            // Reset before the new list is installed so updateWssUrl starts at its first endpoint.
            mCurrentIpIndex=0;
            mWssList = wssList;
            updateWssUrl();
        } else {
            pollingDomainNameUrl();
        }
    }

    /**
     * 本次请求失败（或没有数据返回）
     */
    private void httpDNSDataFail() {
        LogUtil.w(TAG,"httpDNSDataFail,  isReturnIp: "+isReturnIp.get());
        // Shares the isReturnIp rule with the success path, so a failure coming after a delivered
        // success only clears the flag.
        if(!isReturnIp.compareAndSet(true,false)){
            isReturnIp.set(true);
            if (mHttpDnsListener != null) {
                mHttpDnsListener.httpDNSDataFail();
            }
        }
    }

    /**
     * Resolves preRequestUrl by asking SERVER_IP[mCurrentRequestIndex]. A non-200 reply or any
     * exception retries with the next index, and an index past the last of the four servers
     * reports failure. The one-element array lets the anonymous Runnable increment the index,
     * since captured locals must be effectively final.
     */
    private void httpDnsReqeust(final int mCurrentRequestIndex, final String preRequestUrl) {
        LogUtil.d(TAG, "httpDnsReqeust originalUrl: "+preRequestUrl);
        final int[] index = new int[]{mCurrentRequestIndex};
        if (index[0] >= SERVER_IP.length) {
            httpDNSDataFail();
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String serverIp = SERVER_IP[index[0]];
                    LogUtil.w(TAG, "ali server ip: " + serverIp);
                    String option = "?host=";
                    String urlAliHttpDns = AppServer.url("http://"+serverIp+"/"+ mAccountId +"/d"+option+preRequestUrl);
                    URL downloadUrl = new URL(urlAliHttpDns);
                    HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
                    // Connect and each read wait at most one second per server, so a slow server
                    // is abandoned quickly in favour of the next.
                    connection.setConnectTimeout(1000);
                    connection.setReadTimeout(1000);
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                        StringBuilder responseStr = new StringBuilder();
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {
                            responseStr.append(line);
                        }
                        String str = responseStr.toString();
                        JSONObject dataObject = new JSONObject(str);
                        // getJSONArray throws when "ips" is absent or not an array, which the
                        // catch treats like a bad server and moves to the next one.
                        JSONArray ips = dataObject.getJSONArray("ips");
                        if (ips == null || ips.length()==0) {
                            Log.d(TAG, "ips.length() is 0...");
                            // An empty answer skips to the next WebSocket endpoint, not to the
                            // next DNS server.
                            updateWssUrl();
                        }else{
                            Log.d(TAG, "httpDns ip: "+ips.toString());
                            /**
                             * 此处可能返回N个IP，可根据需要选择
                             */
                            ipHealthyCheck(0,ips,preRequestUrl);
                        }
                    } else{
                        index[0]++;
                        httpDnsReqeust(index[0],preRequestUrl);
                        LogUtil.w(TAG, "parse ip failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    index[0]++;
                    httpDnsReqeust(index[0],preRequestUrl);
                    LogUtil.e(TAG, "parse ip failed");
                }
            }
        });
    }

    /**
     * Reads the whole body in 4096-byte chunks. Any Throwable (bad URL, timeout, or an error
     * status, for which getInputStream throws) is turned into responseFail, so callers see exactly
     * one callback.
     */
    private void httpReqeust(final String url, final ResponseCallback responseCallback) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection;
                try {
                    URL httpPostUrl = new URL(url);
                    connection = (HttpURLConnection) httpPostUrl.openConnection();
                    connection.setConnectTimeout(1000);
                    connection.setReadTimeout(1000);
                    DataInputStream is = new DataInputStream(connection.getInputStream());
                    byte[] data = new byte[4096];
                    int ch;
                    StringBuilder result = new StringBuilder();
                    while ((ch = is.read(data)) != -1) {
                        result.append(new String(data, 0, ch));
                    }
                    LogUtil.w(TAG, "Response: " + result.toString());
                    if (responseCallback != null) {
                        responseCallback.responseSuccess(result.toString());
                    }
                } catch (Throwable e) {
                    Log.w(TAG, "normal request failed.", e);
                    if (responseCallback != null) {
                        responseCallback.responseFail();
                    }
                }
            }
        });
    }

    /**
     * @param urlWss 请求头Host的值，可为空
     */
    private void httpsReqeust(final String urlWss, final String url, final ResponseCallback responseCallback) {
        // Connects to the URL as given, which may be a bare IP, while urlWss supplies the Host
        // header and the name the certificate must match.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL httpPostUrl = new URL(url);
                    HttpsURLConnection connection = (HttpsURLConnection) httpPostUrl.openConnection();
                    connection.setConnectTimeout(1000);
                    connection.setReadTimeout(1000);
                    if (!TextUtils.isEmpty(urlWss)) {
                        connection.setRequestProperty("Host",urlWss);
                    }
                    connection.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            String expectedHost = TextUtils.isEmpty(urlWss) ? hostname : urlWss;
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(expectedHost, session);
                        }
                    });
                    connection.disconnect();
                    LogUtil.w(TAG, "originalUrl: " + url);
                    DataInputStream is = new DataInputStream(connection.getInputStream());
                    byte[] data = new byte[4096];
                    int ch;
                    StringBuilder result = new StringBuilder();
                    while ((ch = is.read(data)) != -1) {
                        result.append(new String(data, 0, ch));
                    }
                    LogUtil.w(TAG, "Response: " + result.toString());
                    if (responseCallback != null) {
                        responseCallback.responseSuccess(result.toString());
                    }
                } catch (Throwable e) {
                    Log.w(TAG, "normal request failed.", e);
                    if (responseCallback != null) {
                        responseCallback.responseFail();
                    }
                }
            }
        });
    }

    /**
     * Probes the IPs in array order, starting at index. The first whose /healthy_check body is
     * exactly "OK" is reported, any other body or failure moves to the next IP, and running past
     * the end moves on to the next WebSocket endpoint.
     */
    private void ipHealthyCheck(final int index, final JSONArray array, final String domainName) {
        final int[] mCurrentRequestIndex = new int[]{index};
        if(mCurrentRequestIndex[0] >= array.length()){
            updateWssUrl();
            return;
        }
        final String ip = array.optString(mCurrentRequestIndex[0]);
        basicReqeust(domainName,AppServer.url("https://" + ip + "/healthy_check"), new ResponseCallback() {
            @Override
            public void responseFail() {
                LogUtil.w(TAG,"OkReqeust responseFail");
                mCurrentRequestIndex[0]++;
                ipHealthyCheck(mCurrentRequestIndex[0],array,domainName);
            }

            @Override
            public void responseSuccess(String responseStr) {
                LogUtil.w(TAG,"OkReqeust responseSuccess");
                // The comparison is exact and case-sensitive: "OK" passes, while "ok" or "OK" with
                // a trailing newline fails and the next IP is tried.
                if(!"OK".equals(responseStr)|| TextUtils.isEmpty(ip)){
                    responseFail();
                    return;
                }
                /**
                 * 缓存IP
                 */
                if(!isHaveUsableIp()){
                    String ipStr=domainName+SPLIT+ip;
                    DnsCache.getInstance(mContext).save(ipStr);
                }
                LogUtil.w(TAG, "ipHealthyCheck  isReturnIp: "+isReturnIp.get());
                if(!isReturnIp.compareAndSet(true,false)){
                    isReturnIp.set(true);
                    if (mHttpDnsListener != null) {
                        mHttpDnsListener.httpDNSDataSuccess(ip);
                    }
                }
            }
        });
    }

    /**
     * True when the cache returns a non-empty usable string.
     */
    private boolean isHaveUsableIp(){
        String cacheIp = DnsCache.getInstance(mContext).getUsable();
        boolean result= !TextUtils.isEmpty(cacheIp);
        LogUtil.w(TAG,"isHaveUsefulIp: "+result);
        return result;
    }

    /**
     * 轮询域名地址
     */
    private void pollingDomainNameUrl() {
        LogUtil.w(TAG,"mCurrentDomainNameIndex: "+mCurrentDomainNameIndex+ "  mDomainNameArr size: "+ mDomainNameArr.length);
        if (mCurrentDomainNameIndex >= mDomainNameArr.length) {
            mCurrentDomainNameIndex=0;
            httpDNSDataFail();
            return;
        }
        // The fetch reads mDomainNameArr[mCurrentDomainNameIndex] synchronously before the request
        // is queued, so the increment must come after this call; otherwise the first domain would
        // be skipped.
        getNewEvaluatingUrls();
        mCurrentDomainNameIndex++;
    }

    //递归获取服务地址
    private void recursionGetEvaluatingUrls(final ResponseCallback responseCallback) {
        Log.w(TAG, "mCurrentDomainNameIndex: " + mCurrentDomainNameIndex + " urls: " + Arrays.toString(mDomainNameArr));
        try {
            String reqestUrl = AppServer.url("https://" + mDomainNameArr[mCurrentDomainNameIndex]+
                    "/entry_param_config?application_id=" + mAppKey+"&client_type=app");
            basicReqeust(null,reqestUrl, new ResponseCallback() {
                @Override
                public void responseFail() {
                    pollingDomainNameUrl();
                }

                @Override
                public void responseSuccess(String responseStr) {
                    if (responseCallback != null) {
                        responseCallback.responseSuccess(responseStr);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or queuing the request moves on to the next entry
            // domain.
            pollingDomainNameUrl();
        }
    }

    private void startTimer() {
        // its own thread: a waiting timer holds none of the two look-up threads
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reports failure after ten seconds whatever the lookup's progress; if a
                    // success was already delivered, isReturnIp absorbs this report. An interrupt
                    // skips the report.
                    Thread.sleep(COUNT_DOWN_TIME);
                    httpDNSDataFail();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 更新wss
     */
    private void updateWssUrl() {
        LogUtil.w(TAG,"mCurrentIpIndex: "+mCurrentIpIndex+"  mWssList size: "+mWssList.size());
        // No endpoints clears the cached pair and moves to the next entry domain.
        if(mWssList==null || mWssList.isEmpty()){
            DnsCache.getInstance(mContext).clear();
            pollingDomainNameUrl();
            return;
        }
        // After the last endpoint the index wraps to 0 and the next entry domain's config is
        // fetched.
        if (mCurrentIpIndex >= mWssList.size()) {
            mCurrentIpIndex=0;
            pollingDomainNameUrl();
            return;
        }
        String domainName = mWssList.get(mCurrentIpIndex);
        // A literal IP is health-checked directly under the fixed name api.cloud.evalhub.example;
        // a hostname is resolved starting with the first DNS server.
        if(IpUtils.isIp(domainName)){ //返回的是IP
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(domainName);
            ipHealthyCheck(0,jsonArray,"api.cloud.evalhub.example");
        }else{
            httpDnsReqeust(0,domainName);
        }
        // The endpoint is read before the asynchronous request is queued, so incrementing
        // afterwards makes the next call try the following endpoint.
        mCurrentIpIndex++;
    }

    /**
     * 获取可用IP
     */
    public void getCurrentUsableIp() {
        // The timer starts first, so the whole lookup, cached or fresh, is bounded by
        // COUNT_DOWN_TIME. A cached "domain_SPLIT_ip" value is split and its IP re-checked under
        // that domain; a value with fewer than two parts starts a fresh walk and empties the
        // cache.
        startTimer();
        if (isHaveUsableIp()) {
            String cacheIp = DnsCache.getInstance(mContext).getUsable();
            String[] arrSplit = cacheIp.split(SPLIT);
            if(arrSplit.length>=2){
                JSONArray jsonArray = new JSONArray();
                String domainName=arrSplit[0];
                String ip=arrSplit[1];
                jsonArray.put(ip);
                LogUtil.w(TAG,"domainName: "+domainName+"   ip: "+ip);
                ipHealthyCheck(0,jsonArray,domainName);
            }else{
                pollingDomainNameUrl();
                DnsCache.getInstance(mContext).clear();
            }
        }else{
            pollingDomainNameUrl();
        }
    }

    public void setHttpDnsListener(HttpDnsCallback listener) {
        this.mHttpDnsListener = listener;
    }

    /**
     * Resumes the endpoint walk at the current index of the existing list under a new ten-second
     * timer, without consulting the cache.
     */
    public void updateWssUrlWithTimer(){
        LogUtil.w(TAG,"updateWssUrlWithTimer");
        startTimer();
        updateWssUrl();
    }

}
