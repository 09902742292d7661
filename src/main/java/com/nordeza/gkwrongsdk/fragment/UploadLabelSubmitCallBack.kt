/*
 * Handles the reply to the label submission, and both outcomes close the loading dialog. On
 * success it clears the shared UploadContentFragment.map, opens UploadSuccessActivity, posts a
 * sticky upload_success event and finishes the host activity. On failure it only shows a toast.
 */
package com.nordeza.gkwrongsdk.fragment

import android.content.Intent
import android.widget.Toast
import com.nordeza.gkwrongsdk.netRequest.ObserverCallBack.DesCallBack
import com.nordeza.gkwrongsdk.ui.UploadSuccessActivity
import com.nordeza.gkwrongsdk.utils.view.LoadingDialog
import org.greenrobot.eventbus.EventBus

class UploadLabelSubmitCallBack(private val fragment: UploadLabelFragment,private val loading:LoadingDialog) :DesCallBack<Any> {
    override fun success(any: Any) {
        loading.dismiss()
        val intent = Intent(fragment.activity,UploadSuccessActivity::class.java)
        UploadContentFragment.map.clear()
        fragment.startActivity(intent)
        //发送消息
        EventBus.getDefault().postSticky("upload_success")
        fragment.activity?.finish()
    }

    override fun failed(e: Throwable) {
        loading.dismiss()
        // The map is not cleared here, so the chosen labels stay in place for another attempt.
        Toast.makeText(fragment.activity, "上传失败哦", Toast.LENGTH_SHORT).show()
    }

}
