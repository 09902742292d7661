/*
 * A camera screen that takes photos or records video and holds its state as nullable fields:
 * capture limits, view references, file paths, result beans and stream subscriptions. onCreate
 * only inflates the cuoti_activity_camera layout. Nothing here assigns the views or starts a
 * capture, so every reference field stays null after creation.
 */
package com.nordeza.gkwrongsdk.ui.camera

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.TextureView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.nordeza.gkwrongsdk.R

import imagepicker.bean.MediaFile

import java.io.File

import org.reactivestreams.Subscription

class CameraTackActivity : AppCompatActivity() {
    val REQUEST_PHOTO = 1
    val REQUEST_VIDEO = 2
    private val MIN_RECORD_TIME = 1000
    private val PLUSH_PROGRESS = 100
    private val REQUEST_SELECT_IMAGES_CODE = 1
    //    录制时间最多30秒
    var lengthLimit = 30000
    // 是否从相册取照片
    var canSelectFromAlbum: Boolean = true
    private var cameraManager: CameraManager? = null
    private var photoPath: String? = null
    private var recorderPath: String? = null
    private var playerManager: MediaPlayerManager? = null
    private var mContext: Context? = null
    private var isResume: Boolean = false
    // 是否支持录制
    private var isSupportRecord: Boolean = false
    // 是否在录制视频
    private var isRecording: Boolean = false
    //录制进度条
    private var mProgressbar: CameraProgressBar? = null
    //    视图
    private var mCameraView: CameraView? = null
    private var loading: Dialog? = null
    //    更多操作的布局
    private var rl_camera: RelativeLayout? = null
    private var tv_exit: TextView? = null
    private var tv_flash: TextView? = null
    private var tv_hint: TextView? = null
    private var tv_photo_ablum: TextView? = null
    private var iv_sure: ImageView? = null
    private var iv_cancel: ImageView? = null

    private var mTextureView: TextureView? = null


    var mediaCaptureBean: MediaCaptureBean? = null
    var photo: MediaCaptureBean.Photo? = null
    var video: MediaCaptureBean.Video? = null
    var f: File? = null
    /**
     * Reactive Streams handles are stored so the photo and progress streams can be cancelled or
     * asked for more items later.
     */
    private var takePhotoSubscription: Subscription? = null
    private var progressSubscription: Subscription? = null
    var mediaFiles: List<MediaFile>? = null
    var mediaFile: MediaFile? = null
    var cookie: String? = null

    /**
     * Only inflates the layout. Fields such as mTextureView and mProgressbar are not looked up
     * here, so code that reads them must allow for null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cuoti_activity_camera)
    }

    fun showLoading(msg: String?) {

    }

    fun hideLoading() {

    }
}
