/*
 * Handles the upload button of the label step. It checks that the shared UploadContentFragment.map
 * holds the required entries, then writes default and fixed fields into that same map. It shows a
 * loading dialog and passes the map to MainVM.uploadWrongTopic, along with the token and channel
 * read from SPUtils. The result goes to an UploadLabelSubmitCallBack, which receives both the
 * fragment and the dialog.
 */
package com.nordeza.gkwrongsdk.fragment

import android.view.View
import android.widget.Toast

import com.nordeza.gkwrongsdk.utils.SPUtils
import com.nordeza.gkwrongsdk.utils.view.LoadingDialog
import com.nordeza.gkwrongsdk.vm.MainVM

internal class UploadLabelClickListener(private val fragment: UploadLabelFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        //判断数据是否填写完整
        if (!UploadContentFragment.map.containsKey("contentUrl")) {
            Toast.makeText(fragment.activity, "请上传错题图片", Toast.LENGTH_SHORT).show()
            return
        }
        if (!UploadContentFragment.map.containsKey("worngReasonId")) {
            Toast.makeText(fragment.activity, "请选择错题原因", Toast.LENGTH_SHORT).show()
            return
        }
        if (!UploadContentFragment.map.containsKey("worngSourceId")) {
            Toast.makeText(fragment.activity, "请选择错题来源", Toast.LENGTH_SHORT).show()
            return
        }
        if (!UploadContentFragment.map.containsKey("xueke")) {
            Toast.makeText(fragment.activity, "请选择错题学科", Toast.LENGTH_SHORT).show()
            return
        }
        // The knowledge point is compared but does not block the upload
        if (UploadContentFragment.zhishidianId == -1L) {
        }

        // Only written when the key is absent, so a value set earlier is kept.
        if (!UploadContentFragment.map.containsKey("answerUrl"))
            UploadContentFragment.map.put("answerUrl", "1")

        //固定值
        UploadContentFragment.map["contentNum"] = "0"
        UploadContentFragment.map["categoryId"] = "0"
        UploadContentFragment.map["daanNum"] = "0"

        val loadingDialog = LoadingDialog(fragment.activity)
        loadingDialog.show()

        //上传错题
        MainVM.uploadWrongTopic(
            SPUtils.getInstance(fragment.activity).getString("cuoti_sdk_token"),
            SPUtils.getInstance(fragment.activity).getString("cuoti_sdk_channel"),
            UploadContentFragment.map,
            UploadLabelSubmitCallBack(fragment, loadingDialog)
        )
    }
}
