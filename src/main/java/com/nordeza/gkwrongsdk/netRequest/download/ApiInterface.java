/*
 * Declares a Retrofit GET whose full URL is given per call, with the body streamed rather than
 * buffered in memory.
 */
package com.nordeza.gkwrongsdk.netRequest.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

interface ApiInterface {
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
