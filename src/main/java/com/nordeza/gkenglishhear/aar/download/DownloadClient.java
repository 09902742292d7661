/*
 * Wraps OkHttp to send HTTP Range requests for segmented downloads. All requests share one builder
 * with 10-second connect, write and read timeouts, and each call builds a fresh client from it.
 * enqueueRange runs asynchronously and reports through its callback, while the two execute methods
 * block the calling thread.
 */
package com.nordeza.gkenglishhear.aar.download;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于 OkHttp 的分段下载请求封装
 */
public class DownloadClient {

    private OkHttpClient.Builder clientBuilder;

    private DownloadClient() {
        clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);

    }

    public static DownloadClient getInstance() {
        return DownloadClient.InstanceHolder.instance;
    }

    /**
     * The Range end is inclusive: start 0 and end 99 ask for the first 100 bytes. The returned
     * Call lets the caller cancel the request.
     */
    public Call enqueueRange(String url, long start, long end, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .header("Range", "bytes=" + start + "-" + end)
                .build();

        OkHttpClient client = clientBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    public Response executeRange(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .header("Range", "bytes=0-")
                .build();


        return clientBuilder.build().newCall(request).execute();
    }

    /**
     * If-Range makes the server answer 206 when lastModify still matches and 200 with the full
     * body when it does not, so the status code tells whether the resource changed.
     */
    public Response executeRangeIfRange(String url,String lastModify) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .header("Range", "bytes=0-")
                .header("If-Range", lastModify)
                .build();


        return clientBuilder.build().newCall(request).execute();
    }

    /**
     * This holder class loads, and builds the instance, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final DownloadClient instance = new DownloadClient();
    }


}
