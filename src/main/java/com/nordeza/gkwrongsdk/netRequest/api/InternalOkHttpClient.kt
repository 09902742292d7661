/*
 * Builds a new OkHttpClient on every call, with connection-failure retry on and 60-second connect,
 * read and write timeouts. ApiClient calls it once per Retrofit, so each host gets its own client.
 */
package com.nordeza.gkwrongsdk.netRequest.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

//okhttp 默认配置
class InternalOkHttpClient {
    companion object {
        fun getOkhttpClient(): OkHttpClient {
            var okHttpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
            okHttpClient = okHttpClient.newBuilder()
                    .build()

            return okHttpClient
        }
    }

}
