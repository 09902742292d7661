/*
 * Declares the Retrofit endpoints used across the hosts ApiClient wraps. The host is decided by
 * which ApiClient getter created the proxy, not here. Most calls return Observable<BaseModel<T>>
 * for RxStreamHelper.io_Main to unwrap. The image search returns a bare SearchQuesBean, which
 * suits io_search_Main. Authenticated calls take the sdktoken and g_channel headers as explicit
 * arguments from the caller.
 */
package com.nordeza.gkwrongsdk.netRequest.api

import com.nordeza.gkwrongsdk.model.ComplementBean
import com.nordeza.gkwrongsdk.model.GradeBean
import com.nordeza.gkwrongsdk.model.InfoBean
import com.nordeza.gkwrongsdk.model.LabelBean
import com.nordeza.gkwrongsdk.model.QiniuTokenBean
import com.nordeza.gkwrongsdk.model.SearchQuesBean
import com.nordeza.gkwrongsdk.model.StudyBean
import com.nordeza.gkwrongsdk.model.SubjectAllBean
import com.nordeza.gkwrongsdk.model.SubjectCount
import com.nordeza.gkwrongsdk.model.TokenBean
import com.nordeza.gkwrongsdk.netRequest.basemodel.BaseModel
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface MainService {

    /**
     * The caller builds every multipart part; the list is sent as given.
     */
    @POST("searchQues/imgSearchQues")
    @Multipart
    fun imgSearchQues(@Part partLis:MutableList<MultipartBody.Part>):Observable<SearchQuesBean>


    /**
     * All six values are sent as form fields. The sign arrives from the caller and is not computed
     * here.
     */
    @POST("login/sdk")
    @FormUrlEncoded
    fun  loginSdk(@Field("partner_id") partner_id:String,@Field("mark_id") mark_id:String,
                  @Field("h5module")h5module:String,@Field("timestamp") timestamp:String,
                  @Field("extra") extra:String,@Field("sign") sign:String):Observable<BaseModel<TokenBean>>

    @GET("upload/token4app")
    fun getQiNiuToken():Observable<BaseModel<QiniuTokenBean>>

    /**
     * The map passes through the Gson converter and is sent as a JSON object body.
     */
    @POST(" uploadWorng_sub/")
    fun uploadWrongTopic(@Header("sdktoken") sdktoken:String, @Header("g_channel") g_channel:String,
                         @Body param: Map<String, String>): Observable<BaseModel<Any>>
    @GET(" reasonsource_sub/")
    fun getReasonOrSourceList(@Header("sdktoken") sdktoken:String,@Header("g_channel") g_channel:String):Observable<BaseModel<ComplementBean>>
    @GET("worngquestion_subjectsub/")
    fun getSubjectsCount(@Header("sdktoken") sdktoken:String,@Header("g_channel") g_channel:String):Observable<BaseModel<SubjectCount>>
    /**
     * 获取用户信息
     */
    @GET("getInfo")
    fun getUserInfo(@Header("sdktoken") sdktoken:String,@Header("g_channel") g_channel:String):Observable<BaseModel<InfoBean>>

    /**
     * Unlike the neighbouring calls, this one sends only the sdktoken header, with no g_channel.
     */
    @POST("getStudyData")
    fun getStudyData(@Header("sdktoken") sdktoken:String):Observable<BaseModel<StudyBean>>

    /**
     * Overload chosen by its arguments: a GET carrying token, userId and an integer grade as query
     * parameters.
     */
    @GET("user/updateUser")
    fun updateUser(@Query("token") token: String, @Query("userId") userId: String,@Query("grade") grade:Int): Observable<BaseModel<Any>>
    /**
     * Overload taking a map, which is sent as a JSON body by POST.
     */
    @POST("server/user/updateUserGrade")
    fun updateUser(@Body param: Map<String, String>): Observable<BaseModel<Any>>
    /**
     * These POST calls declare no body, so Retrofit sends an empty request body.
     */
    @POST("exercise/getUploadConditions")
    fun getUploadConditions():Observable<BaseModel<LabelBean>>
    @POST("exercise/getCountByGradeGroup")
    fun getCountByGradeGroup():Observable<BaseModel<GradeBean>>
    @POST("exercise/getGradesWithSubjects")
    fun getGradesWithSubjects():Observable<BaseModel<SubjectAllBean>>

}
