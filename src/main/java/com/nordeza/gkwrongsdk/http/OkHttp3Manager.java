/*
 * A lazily created singleton, guarded by a synchronized getter, around the shared OkHttpClient
 * from InternalOkHttpClientJava. cancelTag walks both the dispatcher's queued calls and its
 * running calls. It cancels each call whose request tag equals the given tag.
 */
package com.nordeza.gkwrongsdk.http;

import com.nordeza.gkwrongsdk.netRequest.api.InternalOkHttpClientJava;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 带标签的 OkHttp 请求，可按标签取消
 */
public class OkHttp3Manager {
    private static OkHttp3Manager instance;
    private final OkHttpClient client = InternalOkHttpClientJava.getOkhttpClient();

    public static synchronized OkHttp3Manager getInstance() {
        if (instance == null) {
            instance = new OkHttp3Manager();
        }
        return instance;
    }

    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            // equals is called on the argument, so tag must not be null.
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
}
