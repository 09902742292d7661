/*
 * Forwards to InternalOkHttpClient's companion, so Java callers get the same client without naming
 * Companion.
 */
package com.nordeza.gkwrongsdk.netRequest.api;

import okhttp3.OkHttpClient;

/**
 * InternalOkHttpClient for Java callers.
 */
public class InternalOkHttpClientJava {
    public static OkHttpClient getOkhttpClient() {
        return InternalOkHttpClient.Companion.getOkhttpClient();
    }
}
