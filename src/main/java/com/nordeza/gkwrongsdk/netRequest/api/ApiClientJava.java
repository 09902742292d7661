/*
 * Builds five Retrofit clients that differ only in base URL, each with Gson conversion, RxJava2
 * call adapters and the OkHttpClient from InternalOkHttpClientJava. The getters turn one client
 * into a MainService proxy for the general API, the image host, the cuoti service, the token host
 * or the cuoti H5 host. All five clients are built when an ApiClientJava is constructed, so each
 * instance carries its own set.
 */
package com.nordeza.gkwrongsdk.netRequest.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientJava {

    /****
     * 网络接口
     */
    private MainService apiService;

    private Retrofit test;

    /**
     * These URL fields must stay above the Retrofit fields: instance initializers run in textual
     * order, so moving them below would hand baseUrl a null and make construction throw. Retrofit
     * also requires each base URL to end in "/".
     */
    private String BASE_CUOTI_URL = "https://videowork.vendor.example/gkcuoti/";
    private String BASE_CUOTIH5_URL = "https://cuotiben.api.vendor.example/";
    private String BASE_URL = "https:///apiv3.vendor.example/";
    private String BASE_IMG_URL = "https://img.api.vendor.example/";
    private String BASE_TOKEN_URL = "http://www.vendor.example/";

    /****
     * 实例化retrofit
     */
    private Retrofit retrofit = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BASE_URL)
            .client(InternalOkHttpClientJava.getOkhttpClient())
            .build();
    private Retrofit retrofitImg = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BASE_IMG_URL)
            .client(InternalOkHttpClientJava.getOkhttpClient())
            .build();
    private Retrofit retrofitCuoti = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BASE_CUOTI_URL)
            .client(InternalOkHttpClientJava.getOkhttpClient())
            .build();
    private Retrofit retrofitToken = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BASE_TOKEN_URL)
            .client(InternalOkHttpClientJava.getOkhttpClient())
            .build();
    private Retrofit retrofitCuotiH5 = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BASE_CUOTIH5_URL)
            .client(InternalOkHttpClientJava.getOkhttpClient())
            .build();

    /****
     * 获取网络接口
     */
    public MainService getApiService() {
        // apiService is never assigned inside this class, so each call here and in the four
        // getters below builds a fresh MainService proxy from the matching Retrofit.
        return null == apiService ? retrofit.create(MainService.class) : apiService;
    }

    /****
     * 获取图片网络接口
     */
    public MainService getImgApiService() {
        return null == apiService ? retrofitImg.create(MainService.class) : apiService;
    }

    /*** 获取错题本网络接口 **/
    public MainService getCuotiService() {
        return null == apiService ? retrofitCuoti.create(MainService.class) : apiService;
    }

    /*** 获取token接口 **/
    public MainService getTokenService() {
        return null == apiService ? retrofitToken.create(MainService.class) : apiService;
    }
    /*** 获取错题本h5接口 **/
    public MainService getCuotiH5Service() {
        return null == apiService ? retrofitCuotiH5.create(MainService.class) : apiService;
    }
}
