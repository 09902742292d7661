/*
 * Keeps one Retrofit per backend host, all built in the constructor with Gson conversion, RxJava2
 * call adapters and a fresh OkHttpClient from InternalOkHttpClient. Callers reach it through the
 * lazily created singleton and pick a getter to obtain a MainService bound to that host. A
 * separate Retrofit, set by buildRetrofit, backs createService, so buildRetrofit must run before
 * createService.
 */
package com.nordeza.gkwrongsdk.netRequest.api

import app.config.AppServer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class ApiClient  {

    /**
     * Null until buildRetrofit assigns it; replaced on each call.
     */
    private var test: Retrofit? = null
    private var retrofit: Retrofit? = null
    private var retrofitImg: Retrofit? = null
    private var retrofitCuoti: Retrofit? = null
    private var retrofitCuotiH5: Retrofit? = null
    private var retrofitToken: Retrofit? = null
    /**
     * Every service getter returns this when it is non-null. Nothing in this class assigns it, so
     * each getter call creates a new MainService proxy from its Retrofit.
     */
    private var apiService: MainService? = null
    /**
     * Each literal is passed through AppServer.url, and its result is the base URL actually used.
     * Relative paths in MainService resolve under that URL.
     */
    private val BASE_CUOTI_URL: String = AppServer.url("https://videowork.service.example/cuoti/")    //错题服务器
    private val BASE_CUOTIH5_URL: String = AppServer.url("https://cuotiben.service.example/")    //错题搜题
    private val BASE_URL: String = AppServer.url("https:///apiv3.service.example/") //后台服务地址
    private val BASE_IMG_URL: String = AppServer.url("https://img.service.example/") //图片服务器
    private val BASE_TOKEN_URL: String = AppServer.url("https://www.service.example/") //七牛token服务器

    /**
     * The URL properties are declared above this block and initialise first, so they are set
     * before the builders read them.
     */
    init {
        retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BASE_URL)
            .client(InternalOkHttpClient.getOkhttpClient())
            .build()
        retrofitImg = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BASE_IMG_URL)
            .client(InternalOkHttpClient.getOkhttpClient())
            .build()
        retrofitCuoti = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BASE_CUOTI_URL)
            .client(InternalOkHttpClient.getOkhttpClient())
            .build()
        retrofitToken = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BASE_TOKEN_URL)
            .client(InternalOkHttpClient.getOkhttpClient())
            .build()
        retrofitCuotiH5 = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BASE_CUOTIH5_URL)
            .client(InternalOkHttpClient.getOkhttpClient())
            .build()
    }
    companion object {

        /**
         * SYNCHRONIZED means the first access from any thread builds exactly one ApiClient, and
         * later accesses reuse it.
         */
        val instance: ApiClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiClient()
        }
    }

    /**
     * This Retrofit has no converter or call-adapter factory, so services created from it can use
     * only Retrofit's built-in types, such as Call<ResponseBody>. It returns this so the call can
     * be chained into createService.
     */
    fun buildRetrofit(baseUrl: String): ApiClient {
        test = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(InternalOkHttpClient.getOkhttpClient())
            .build()
        return this
    }

    /**
     * A new MainService proxy is created on every call.
     */
    fun getApiService(): MainService =
        apiService ?: retrofit!!.create(MainService::class.java)

    fun getImgApiService(): MainService =
        apiService ?: retrofitImg!!.create(MainService::class.java)

    fun getCuotiService(): MainService =
       apiService ?: retrofitCuoti!!.create(MainService::class.java)
    fun getTokenService(): MainService =
        apiService ?: retrofitToken!!.create(MainService::class.java)
    fun getCuotiH5Service(): MainService =
        apiService ?: retrofitCuotiH5!!.create(MainService::class.java)


    fun <T> createService(serviceClass: Class<T>): T {
        // Throws NullPointerException unless buildRetrofit has been called on this instance first.
        return test!!.create(serviceClass)
    }

}
