/*
 * Sends form-encoded POST requests through one shared OkHttp client and hands the results back on
 * the thread whose looper was current when the singleton was first built. Callers get the
 * singleton, which empties the shared params and headers maps, add parameters with addParam, then
 * call post. post turns the params held at that moment into the request body, so no other caller
 * may touch the maps in between. execute enqueues the call, and both outcomes are posted back
 * through the handler. Success bodies are passed raw or decoded with Gson according to the
 * callback's type. Each request carries a tag so cancel can stop every queued or running call with
 * an equal tag.
 */
package com.nordeza.gkenglishhear.aar.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    /**
     * Created lazily by getInstance and reused by every caller, so params and headers are shared
     * by all requests built through it.
     */
    public static HttpClient instance;
    private final OkHttpClient client;
    /**
     * Bound to Looper.myLooper() at construction, so callbacks run on the thread that first called
     * getInstance.
     */
    private final Handler handler;
    private Gson gson;
    /**
     * Filled by addParam and read when a request is built: for POST it becomes the form body, for
     * GET the query string.
     */
    private  Map<String,String> params = null;
    private  Map<String,String> headers = null;

    private HttpClient() {
        this.client = new OkHttpClient();
        this.client.newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        this.gson = new Gson();
        this.handler = new Handler(Looper.myLooper());
        params = new HashMap<>();
        headers = new HashMap<>();
    }

    /**
     * Each call empties params and headers, so a request must be fully built and posted before
     * anyone calls getInstance again.
     */
    public static HttpClient getInstance() {

        if (instance == null) {
            synchronized (HttpClient.class) {
                instance = new HttpClient();
            }
        }
        if(instance.params != null) instance.params.clear();
        if(instance.headers != null) instance.headers.clear();

        return instance;
    }

    //region 创建Request
    private Request buildRequest(String url, HttpMethod method, Object tag) {
        // For GET the params are folded into the URL by buildUrl, for POST they become a form
        // body; the tag is stored on the request so cancel can match it later.
        Request.Builder builder = new Request.Builder();
        if (method == HttpMethod.GET) {
            url = buildUrl(url);
            builder.get();
        } else if (method == HttpMethod.POST) {
            builder.post(buildFormBody(params));
        }
        builder.url(url);
        builder.tag(tag);
        applyHeaders(builder);
        return builder.build();
    }

    /**
     * Null or empty params give an empty form body rather than no body.
     */
    private RequestBody buildFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null && params.size() > 0) {
            for (HashMap.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Posting to the handler makes onFailure run on the handler's thread; e is null when the
     * server answered with a non-2xx status.
     */
    private void notifyFailure(final ResponseCallback callback, final Call call, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(call, e);
            }
        });
    }

    /**
     * If the callback's type is String.class the raw body is passed on; otherwise Gson decodes it
     * to that type, and a JsonParseException becomes a further post that calls onFailure instead
     * of onSuccess.
     */
    private void notifySuccess(final String body, final Call call, final ResponseCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback.type == String.class) {
                    callback.onSuccess(body);
                } else {
                    try {
                        Object o = gson.fromJson(body, (Type) callback.type);
                        callback.onSuccess(o);
                    } catch (JsonParseException e) {
                        notifyFailure(callback, call, e);
                    }
                }
            }
        });
    }

    /**
     * Copies every entry of headers onto the request being built.
     */
    private void applyHeaders(Request.Builder builder) {
        if (headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * enqueue runs the call on OkHttp's dispatcher threads; the body is read there, because
     * string() blocks, and only the finished text is moved to the handler.
     */
    private void execute(Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String s = response.body().string();
                    notifySuccess(s, call, callback);
                } else {
                    // Closing releases the connection, since the body is never read on this path.
                    response.close();
                    notifyFailure(callback, call, null);
                }
            }

        });
    }

    //region 公开方法
    public HttpClient addParam(String key, String value){

        // A later value for the same key replaces the earlier one.
        this.params.put(new String(key), value);

        return this;
    }

    public String buildUrl(String url) {
        String resultUrl = url;
        if (params != null && params.size() >= 1) {
            // 代码走进这里，说明一定有参数
            StringBuilder stringBuilder = new StringBuilder();
            // 仅当 URL 以 http:// 或 https:// 开头时，才拼上 URL 和 ?
            if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                stringBuilder.append(url + "?");
            }

            // 依次拼接参数名与参数值
            for (Map.Entry<String, String> entry : params.entrySet()) {
                stringBuilder.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue())
                        .append("&");       // 参数之间用&隔开
            }

            // 将末尾多余的一个&截掉
            stringBuilder = new StringBuilder(stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1));
            resultUrl = stringBuilder.toString();
        }
        return resultUrl;
    }

    //取消 tag 相同的请求
    public void cancel(Object tag) {
        // Both the waiting and the running lists of the dispatcher are scanned, since a call moves
        // from queued to running once a thread takes it; tags are compared with equals.
        if (tag == null || client == null) return;
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Sends whatever params are held right now, so every addParam call must come first.
     */
    public void post(String url, ResponseCallback callback, Object tag) {
        execute(buildRequest(url, HttpMethod.POST, tag), callback);
    }
    //endregion

    enum HttpMethod {
        GET,
        POST;
    }
}
