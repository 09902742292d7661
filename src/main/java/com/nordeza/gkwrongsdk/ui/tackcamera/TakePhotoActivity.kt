/*
 * The screen has no layout of its own. onCreate either handles the first file in mediaFiles or
 * starts the system camera writing into a new file, and onActivityResult then handles that file.
 * handle() builds one result Intent with the file's uri, path and pixel size, and it either
 * returns that Intent at once or adds the image search's fields or its error. done() then returns
 * the Intent to the caller or uses it to start UploadWrongQuestionActivity.
 */
package com.nordeza.gkwrongsdk.ui.tackcamera

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.nordeza.gkwrongsdk.model.SearchQuesBean
import com.nordeza.gkwrongsdk.netRequest.ObserverCallBack.DesCallBack
import com.nordeza.gkwrongsdk.ui.UploadWrongQuestionActivity
import com.nordeza.gkwrongsdk.utils.SPUtils
import com.nordeza.gkwrongsdk.utils.view.LoadingDialog
import com.nordeza.gkwrongsdk.vm.MainVM
import imagepicker.bean.MediaFile
import java.io.File

/**
 * 拍题：用系统相机拍一张照片（或用相册选好的 mediaFiles），再按来源处理。
 * formType 2（题目图）、3（解析图）：结果 4002 / 4003 带回上传页；没有 formType（扫一扫）：搜题后打开上传页。
 * 题目图和扫一扫的照片先以图搜题，搜到的题目、知识点一并带上，搜不到提示并带上 error。
 */
class TakePhotoActivity : AppCompatActivity() {
    companion object {
        const val TAKE_PHOTO = 1
    }

    private var formType = 0
    /**
     * The file the camera was told to write to; it stays null when the screen started from picked
     * files.
     */
    private var photo: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        formType = intent.getIntExtra("formType", 0)
        @Suppress("UNCHECKED_CAST")
        val picked = intent.getSerializableExtra("mediaFiles") as? List<MediaFile>
        // Only the first picked file is used; an empty or missing list falls through to the
        // camera.
        if (!picked.isNullOrEmpty()) {
            handle(File(picked[0].path))
            return
        }
        // Uses the app's external pictures directory, or the internal files directory when that is
        // unavailable. The millisecond timestamp keeps the file names apart.
        val file = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir, "cuoti_${System.currentTimeMillis()}.jpg")
        photo = file
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera app writes through a FileProvider uri, whose authority is the package name
        // plus .fileprovider.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
        // Gives the camera app write access to that uri.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(camera, TAKE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = photo
        // A zero-length file means the camera wrote nothing, so that case finishes just like a
        // cancel.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && file != null && file.length() > 0) {
            handle(file)
        } else {
            finish()
        }
    }

    private fun handle(file: File) {
        val size = BitmapFactory.Options()
        size.inJustDecodeBounds = true
        // inJustDecodeBounds fills outWidth and outHeight without loading the pixels. If the file
        // cannot be decoded, both are -1.
        BitmapFactory.decodeFile(file.path, size)
        val result = Intent()
        result.data = Uri.fromFile(file)
        result.putExtra("path", file.path)
        result.putExtra("width", size.outWidth)
        result.putExtra("height", size.outHeight)
        if (formType == 3) {
            setResult(4003, result)
            finish()
            return
        }
        // The loading dialog is closed in both callbacks before done() finishes the screen.
        val loading = LoadingDialog(this)
        loading.show()
        MainVM.getImgSearchQues(SPUtils.getInstance(this).getString("cuoti_user_id") ?: "", file, object : DesCallBack<SearchQuesBean> {
            override fun success(any: SearchQuesBean) {
                loading.dismiss()
                // A success reply must carry result, or the !! throws.
                val found = any.result!!.search_result
                result.putExtra("result", any.htmlList)
                result.putExtra("zhishidian", found.knowledge_point)
                // Takes the first knowledge id, or -1 when that list is empty.
                result.putExtra("zhishidianId", any.knowledges.firstOrNull()?.id ?: -1L)
                result.putExtra("image_search_id", found.image_search_id)
                done(result)
            }

            override fun failed(e: Throwable) {
                loading.dismiss()
                result.putExtra("error", e.message ?: "搜题失败")
                // The toast shows the same text that goes into the error extra.
                Toast.makeText(this@TakePhotoActivity, result.getStringExtra("error"), Toast.LENGTH_SHORT).show()
                done(result)
            }
        })
    }

    private fun done(result: Intent) {
        if (formType == 2) {
            setResult(4002, result)
        } else {
            // Reuses the result Intent as the start Intent, with its extras and data uri.
            result.setClass(this, UploadWrongQuestionActivity::class.java)
            startActivity(result)
        }
        finish()
    }
}
