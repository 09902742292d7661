/*
 * Gives callers one function per network endpoint. Each function gets a service from
 * ApiClient.instance and calls one endpoint. It then applies an RxStreamHelper transformer and
 * subscribes a Destiny that wraps the caller's DesCallBack<T>. Results and errors come back only
 * through that callback, because nothing is returned. The subscription is not kept, so a request
 * cannot be cancelled from here.
 */
package com.nordeza.gkwrongsdk.vm

import com.nordeza.gkwrongsdk.model.ComplementBean
import com.nordeza.gkwrongsdk.model.GradeBean
import com.nordeza.gkwrongsdk.model.InfoBean
import com.nordeza.gkwrongsdk.model.QiniuTokenBean
import com.nordeza.gkwrongsdk.model.SearchQuesBean
import com.nordeza.gkwrongsdk.model.StudyBean
import com.nordeza.gkwrongsdk.model.SubjectAllBean
import com.nordeza.gkwrongsdk.model.SubjectCount
import com.nordeza.gkwrongsdk.model.TokenBean
import com.nordeza.gkwrongsdk.netRequest.IOTransFormHelper.RxStreamHelper
import com.nordeza.gkwrongsdk.netRequest.ObserverCallBack.DesCallBack
import com.nordeza.gkwrongsdk.netRequest.api.ApiClient
import com.nordeza.gkwrongsdk.netRequest.commen.Destiny

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object MainVM {

    /**
     * The caller must compute sign over these parameters. It is passed through unchanged.
     */
    fun loginSdk(partner_id: String, mark_id: String, h5module: String, timestamp: String, extra: String, sign: String, callback: DesCallBack<TokenBean>) {
        ApiClient.instance.getApiService().loginSdk(partner_id, mark_id, h5module, timestamp, extra, sign)
                .compose(RxStreamHelper().io_Main())
                .subscribe(Destiny(callback))
    }
    /**
     *
     * 获取年级 列表
     */
    fun getCountByGradeGroup(callback: DesCallBack<GradeBean>) {
        ApiClient.instance.getApiService().getCountByGradeGroup()
                .compose(RxStreamHelper().io_Main())
                .subscribe(Destiny(callback))
    }


    /**
     * 此处要将图片拆分parts
     */
    fun getImgSearchQues(uid: String, file: File, callback: DesCallBack<SearchQuesBean>) {
        // The FORM type makes the request multipart/form-data, which the file upload needs.
        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The file is labelled image/jpeg whatever its real format. Its bytes are read from disk
        // when the body is written, not here.
        val body: RequestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
        builder.addFormDataPart("user_id", uid)
        builder.addFormDataPart("pic", file.name, body)
        // Only the parts are sent, in order: user_id first, then pic with the file's own name. For
        // example, a file named q.jpg goes out as the filename of the pic part.
        var list = builder.build().parts()
        // This call uses the image service and the io_search_Main transformer, while the other
        // calls use io_Main.
        ApiClient.instance.getImgApiService().imgSearchQues(list)
                .compose(RxStreamHelper().io_search_Main())
                .subscribe(Destiny(callback))
    }

    /**getGradesWithSubjects
     *
     * 获取学科年级 列表
     */
    fun getGradesWithSubjects(callback: DesCallBack<SubjectAllBean>) {
        ApiClient.instance.getApiService().getGradesWithSubjects()
                .compose(RxStreamHelper().io_Main())
                .subscribe(Destiny(callback))
    }

    fun getSubjectsCount(sdktoken: String, cuoti_sdk_channel: String, callback: DesCallBack<SubjectCount>) {
        ApiClient.instance.getCuotiService().getSubjectsCount(sdktoken, cuoti_sdk_channel)
                .compose(RxStreamHelper().io_Main())
                .subscribe(Destiny(callback))
    }

    fun getReasonOrSourceList(sdktoken: String, cuoti_sdk_channel: String, callback: DesCallBack<ComplementBean>) {
        ApiClient.instance.getCuotiService().getReasonOrSourceList(sdktoken, cuoti_sdk_channel)
                .compose(RxStreamHelper().io_Main())
                .subscribe(Destiny(callback))
    }

    /**
     * All values are sent as strings in a map to the H5 service. For example, grade 9 becomes
     * gradeId "9".
     */
    fun updateUser(token: String, userId: String, grade: Int, callback: DesCallBack<Any>) {
        val map = HashMap<String, String>()
        map["token"] = token
        map["userId"] = userId
        map["gradeId"] = "$grade"
        ApiClient.instance.getCuotiH5Service().updateUser(map)
                .compose(RxStreamHelper().io_Main())
                .subscribe(Destiny(callback))
    }

    /**
     * This sends the same data as updateUser to the main API service, as separate arguments with
     * grade left as an Int.
     */
    fun updateApi3User(token: String, userId: String, grade: Int, callback: DesCallBack<Any>) {
        ApiClient.instance.getApiService().updateUser(token, userId, grade)
                .compose(RxStreamHelper().io_Main())
                .subscribe(Destiny(callback))
    }

    fun getQiNiuToken(callback: DesCallBack<QiniuTokenBean>) {
        ApiClient.instance.getTokenService().getQiNiuToken()
                .compose(RxStreamHelper().io_Main())
                .subscribe(Destiny(callback))
    }

    /**
     * The caller's map is passed to the service unchanged, so its keys must match the form field
     * names the endpoint expects.
     */
    fun uploadWrongTopic(sdktoken: String, cuoti_sdk_channel: String, map: Map<String, String>, callback: DesCallBack<Any>) {
        ApiClient.instance.getCuotiService().uploadWrongTopic(sdktoken, cuoti_sdk_channel, map)
                .compose(RxStreamHelper().io_Main())
                .subscribe(Destiny(callback))
    }

    fun getUserInfo(sdktoken: String, cuoti_sdk_channel: String, callback: DesCallBack<InfoBean>) {
        ApiClient.instance.getCuotiService().getUserInfo(sdktoken, cuoti_sdk_channel)
                .compose(RxStreamHelper().io_Main())
                .subscribe(Destiny(callback))
    }

    /**
     * The single string argument goes straight to the endpoint. Unlike the other cuoti calls, no
     * channel is sent.
     */
    fun getStudyData(string: String, callback: DesCallBack<StudyBean>) {
        ApiClient.instance.getCuotiService().getStudyData(string)
                .compose(RxStreamHelper().io_Main())
                .subscribe(Destiny(callback))
    }


}
