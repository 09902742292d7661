/*
 * Handles Luban compression callbacks, and on success uploads the compressed file to Qiniu. The
 * upload uses the supplied Configuration, the fragment's token, and a key built by
 * CuotiUiUtils.getUploadUrl from the stored "cuoti_user_id". When the response is OK and has
 * "key", that key goes into the shared UploadContentFragment.map under "contentUrl" for type 1 or
 * "answerUrl" for type 2. Any other type stores nothing, and start and error only log.
 */
package com.nordeza.gkwrongsdk.fragment

import android.util.Log

import com.nordeza.gkwrongsdk.utils.CuotiUiUtils
import com.nordeza.gkwrongsdk.utils.LogUtilH
import com.nordeza.gkwrongsdk.utils.SPUtils
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager

import java.io.File

import org.json.JSONException
import org.json.JSONObject

import top.zibin.luban.OnCompressListener

class QiniuUploadCompressListener(private val fragment: UploadContentFragment,private val config: Configuration,private val type :Int):OnCompressListener{
    override fun onSuccess(file: File) {
        LogUtilH.i("-------------压缩成功------------")
        val uploadManager = UploadManager(config)
        // Upload the compressed image and store the returned key by image type
        uploadManager.put(file, CuotiUiUtils.getUploadUrl(SPUtils.getInstance(fragment.activity).getString("cuoti_user_id"),fragment.activity),fragment.token,UpCompletionHandler { key: String?, info: ResponseInfo, response: JSONObject? ->
            LogUtilH.i("-------------上传返回结果------------")
            try {
                // A failed upload, a null response or a missing key leaves the map unchanged.
                if(info.isOK && response != null && response.has("key")){
                    if(type==1){
                        UploadContentFragment.map.put("contentUrl",response.getString("key"))
                    }
                    if(type==2){
                        UploadContentFragment.map.put("answerUrl",response.getString("key"))
                    }
                }
            }catch (e: JSONException){
                // A parse error is only logged, so no URL is recorded for this image.
                Log.d("JSONException","解析压缩json异常")
            }
        }, null)
    }

    override fun onStart() {
    }

    override fun onError(e: Throwable?) {
        LogUtilH.i("-------------压缩异常------------")
    }
}
