/*
 * Runs the first step of uploading a wrong question. It shows the question picture and any
 * recognized HTML in two web views, lets the user add pictures for the question and parse areas,
 * choose a grade and a subject, and then move on. Pictures come back through onActivityResult.
 * Portrait shots are shown rotated by Glide, then a Qiniu upload token is fetched, the file is
 * compressed with Luban and handed to QiniuUploadCompressListener. Upload parameters are kept in
 * the companion map and the zhishidian fields, which live with the class rather than the instance.
 * A grade change from GradeSelectActivity or from a sticky EventBus event reloads the subject
 * list.
 */
package com.nordeza.gkwrongsdk.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.nordeza.gkwrongsdk.R
import com.nordeza.gkwrongsdk.base.BaseRecyclerAdapter
import com.nordeza.gkwrongsdk.model.HtmlList
import com.nordeza.gkwrongsdk.model.MessageEvent
import com.nordeza.gkwrongsdk.model.QiniuTokenBean
import com.nordeza.gkwrongsdk.model.SubjectCount
import com.nordeza.gkwrongsdk.model.SubjectModel
import com.nordeza.gkwrongsdk.netRequest.ObserverCallBack.DesCallBack
import com.nordeza.gkwrongsdk.permission.CallPermissions
import com.nordeza.gkwrongsdk.permission.OnPermissionListener
import com.nordeza.gkwrongsdk.ui.GradeSelectActivity
import com.nordeza.gkwrongsdk.ui.ProgressWebView
import com.nordeza.gkwrongsdk.ui.UploadWrongQuestionActivity
import com.nordeza.gkwrongsdk.ui.camera.GlideLoader
import com.nordeza.gkwrongsdk.ui.tackcamera.TakePhotoActivity
import com.nordeza.gkwrongsdk.utils.CommonUtil
import com.nordeza.gkwrongsdk.utils.LogUtilH
import com.nordeza.gkwrongsdk.utils.RotateTransformation
import com.nordeza.gkwrongsdk.utils.SPUtils
import com.nordeza.gkwrongsdk.vm.MainVM
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.nordeza.gkwrongsdk.utils.CuotiApi
import com.qiniu.android.storage.Configuration

import imagepicker.ImagePicker

import java.io.File
import java.io.Serializable
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.Luban

/**
 * Holds the upload-content screen's state. The host activity is expected to be
 * UploadWrongQuestionActivity, whose static fields initView reads.
 */
class UploadContentFragment : Fragment() {
    /**
     * Stays null until onViewCreated builds it, which is why the subject callback reaches it only
     * through safe calls.
     */
    var subjectAdapter: BaseRecyclerAdapter<SubjectModel>? = null
    /**
     * Overwritten by each successful token request just before qiniuUpload starts, so question and
     * parse uploads share the most recent value.
     */
    var token: String = ""
    private var gradeId = -1
    /**
     * Read from preferences in onClick, then replaced by grade results or events. It is sent back
     * to GradeSelectActivity as the current choice.
     */
    var gradeName = ""
    var nowSelectSubjectName = ""
    /**
     * The same list instance is handed to SubjectAdapter, so refreshing it in place with clear and
     * addAll updates the adapter without building a new one.
     */
    var mSubjectList: MutableList<SubjectModel> = ArrayList()
    /**
     * Loaded from preferences in initView. It is updated by a grade result or event and passed to
     * GradeSelectActivity.
     */
    var nowGradeId = -1

    //  提交给后台的参数
    companion object {
        /**
         * Copied from the recognition result, either from UploadWrongQuestionActivity or from the
         * camera result. It is reset to empty when there is no result.
         */
        var zhishidianName = ""
        /**
         * -1 means no value. It is also the fallback when the camera result carries no
         * zhishidianId extra.
         */
        var zhishidianId: Long = -1
        /**
         * Key/value upload parameters. This file only writes image_search_id, and it removes
         * contentUrl, answerUrl, questionTitle, answer and xueke when the matching content is
         * dropped.
         */
        val map: MutableMap<String, String> = HashMap()
        /**
         * Lazy singleton: the first access creates the fragment and every later access returns
         * that same instance, so its instance fields survive switching away and back.
         */
        val newInstance: UploadContentFragment by lazy { UploadContentFragment() }
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent and not attached; the fragment machinery adds the returned
        // view to the container itself.
        val root: View = LayoutInflater.from(requireActivity())
                .inflate(R.layout.fragment_upload_content, null, false)
        return root
    }

    /**
     * The order matters: initView first restores pictures and listeners, then the adapter is
     * installed, then the subject request starts so its reply finds the adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // registered once the view is there: a sticky grade event is delivered at once
        EventBus.getDefault().register(this)
        initView()
        subjectAdapter = SubjectAdapter(this@UploadContentFragment, mSubjectList)
        // Row-wise Flexbox with wrapping lays subjects out as chips that flow onto new lines.
        // Vertical scrolling is turned off so the list grows to its full height inside the page.
        val layoutManager = object : FlexboxLayoutManager(requireActivity(), FlexDirection.ROW, FlexWrap.WRAP) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        view.findViewById<RecyclerView>(R.id.upload_content_subject_rv).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.upload_content_subject_rv).adapter = subjectAdapter
        // Nested scrolling is off so flings go to the surrounding scroll container instead of the
        // list.
        view.findViewById<RecyclerView>(R.id.upload_content_subject_rv).isNestedScrollingEnabled = false

        getGradesWithSubjects()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    /**
     * Rebuilds the screen from UploadWrongQuestionActivity's static selection: grade, picture,
     * recognition result and pending upload path. Listeners are wired last, once every view is
     * filled.
     */
    private fun initView() {
        CommonUtil.onTouchClick(requireView().findViewById<TextView>(R.id.upload_content_next))
        requireView().findViewById<TextView>(R.id.upload_content_grade_text).text = SPUtils.getInstance(requireActivity()).getString("cuoti_grade_name")
        nowGradeId = SPUtils.getInstance(requireActivity()).getInt("cuoti_grade_id")

        // Uri.EMPTY marks that no picture has been chosen, so the placeholder and add hint stay.
        if (UploadWrongQuestionActivity.selectPicUri != Uri.EMPTY) {
            // Pictures at least as wide as tall are shown as they are; taller ones are rotated 270
            // degrees. For example, 1080x1920 fails the test and is rotated, while 1920x1080 is
            // not.
            if (UploadWrongQuestionActivity.selectPicWidth >= UploadWrongQuestionActivity.selectPicHeight) {
                Glide.with(requireActivity()).load(UploadWrongQuestionActivity.selectPicUri).into(requireView().findViewById(R.id.upload_content_topic_img))
            } else {
                Glide.with(requireActivity()).load(UploadWrongQuestionActivity.selectPicUri).apply(RequestOptions.bitmapTransform(RotateTransformation(270f)))
                        .into(requireView().findViewById(R.id.upload_content_topic_img))
            }

            (requireView().findViewById(R.id.close_content_topic) as ImageView).setVisibility(View.VISIBLE)
            (requireView().findViewById(R.id.upload_content_topic_add) as LinearLayout).setVisibility(View.GONE)
        }
        // A recognition result fills the question view with ques and the parse view with jiexi
        // followed directly by answer. Both error buttons appear so the user can reject either
        // part.
        if (UploadWrongQuestionActivity.resultBean != null) {
            requireView().findViewById<ProgressWebView>(R.id.upload_content_topic_web).loadDataWithBaseURL(null, UploadWrongQuestionActivity.resultBean!!.ques, "text/html", "UTF-8", null)
            requireView().findViewById<ProgressWebView>(R.id.upload_content_parse_web).loadDataWithBaseURL(null, UploadWrongQuestionActivity.resultBean!!.jiexi + UploadWrongQuestionActivity.resultBean!!.answer, "text/html", "UTF-8", null)
            zhishidianName = UploadWrongQuestionActivity.zhishidianName
            zhishidianId = UploadWrongQuestionActivity.zhishidianId
            // Long turned to text, e.g. 4521 becomes "4521", because the map holds only strings.
            map["image_search_id"] = UploadWrongQuestionActivity.image_search_id.toString() + ""
            (requireView().findViewById(R.id.topic_error) as TextView).setVisibility(View.VISIBLE)
            (requireView().findViewById(R.id.answer_error) as TextView).setVisibility(View.VISIBLE)
        } else {
            // Without a result, the companion fields and recognition keys are reset so a previous
            // question's data is not submitted with this one.
            zhishidianName = ""
            zhishidianId = -1
            requireView().findViewById<ProgressWebView>(R.id.upload_content_topic_web).loadUrl("")
            requireView().findViewById<ProgressWebView>(R.id.upload_content_parse_web).loadUrl("")
            if (map.containsKey("questionTitle")) map.remove("questionTitle")
            if (map.containsKey("image_search_id")) map.remove("image_search_id")
            if (map.containsKey("answer")) map.remove("answer")
        }
        // A stored path means the picture has not been uploaded yet; type 1 marks it as the
        // question picture.
        if (UploadWrongQuestionActivity.selectPicPath != "") {
            getQiNiuToken(File(UploadWrongQuestionActivity.selectPicPath), 1)
        }
        onClick()
    }

    // 获取科目列表
    private fun getGradesWithSubjects() {

        // Only the stored token and channel are sent; nowGradeId is not an argument here. A grade
        // change simply repeats the same request.
        MainVM.getSubjectsCount(SPUtils.getInstance(requireActivity()).getString("cuoti_sdk_token"),
                SPUtils.getInstance(requireActivity()).getString("cuoti_sdk_channel"),
                object : DesCallBack<SubjectCount> {
                    override fun success(any: SubjectCount) {
                        // the screen was left before the answer came
                        if (view == null) return
                        // Clears the selected subject and its xueke entry before replacing the
                        // list, so a subject chosen under the old grade is not kept.
                        subjectAdapter?.defItem = -1
                        map.remove("xueke")
                        mSubjectList.clear()
                        mSubjectList.addAll(any.subjects)
                        subjectAdapter?.notifyDataSetChanged()
                        // Setting the adapter again after notifyDataSetChanged makes the
                        // RecyclerView rebind every item from scratch.
                        requireView().findViewById<RecyclerView>(R.id.upload_content_subject_rv).adapter = subjectAdapter
                    }

                    // Skips the toast once the fragment is detached, because requireActivity would
                    // throw then.
                    override fun failed(e: Throwable) {
                        if (!isAdded) return
                        Toast.makeText(requireActivity(), e.message, Toast.LENGTH_SHORT).show()
                    }
                })

    }

    /**
     * Wires every click. Each picture slot passes a triple of formType, camera request code and
     * gallery request code: question uses 2/101/1, parse uses 3/102/2. onActivityResult relies on
     * these pairings.
     */
    private fun onClick() {
        gradeName = SPUtils.getInstance(requireActivity()).getString("cuoti_grade_name")
        // 上传题目图片
        requireView().findViewById<ImageView>(R.id.upload_content_topic_img).setOnClickListener {
            showBottomDialog(2, 101, 1)
        }

        // 上传解析图片
        requireView().findViewById<ImageView>(R.id.upload_content_parse_img).setOnClickListener {
            showBottomDialog(3, 102, 2)
        }

        // 选择年级
        requireView().findViewById<Button>(R.id.upload_content_grade_select).setOnClickListener {
            // Request 100 is handled in onActivityResult only when the result code is 1001.
            val intent = Intent(requireActivity(), GradeSelectActivity::class.java)
            intent.putExtra("cuoti_grade_id", nowGradeId)
            intent.putExtra("cuoti_grade_name", gradeName)
            startActivityForResult(intent, 100)
        }

        // 切换到标签页面
        requireView().findViewById<TextView>(R.id.upload_content_next).setOnClickListener {
            (activity as UploadWrongQuestionActivity).switchFragment(UploadLabelFragment.newInstance)

            (activity as UploadWrongQuestionActivity).switchViewBg(false)
        }

        // Removing the question picture also drops the recognition result tied to it: both web
        // views, contentUrl, image_search_id, questionTitle and answer.
        requireView().findViewById<ImageView>(R.id.close_content_topic).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.upload_content_topic_img).setImageResource(R.drawable.cuoti_bg_upload)
            (requireView().findViewById(R.id.upload_content_topic_add) as LinearLayout).setVisibility(View.VISIBLE)
            (requireView().findViewById(R.id.close_content_topic) as ImageView).setVisibility(View.GONE)
            requireView().findViewById<ProgressWebView>(R.id.upload_content_topic_web).loadUrl("")
            requireView().findViewById<ProgressWebView>(R.id.upload_content_parse_web).loadUrl("")
            if (map.containsKey("contentUrl")) map.remove("contentUrl")
            if (map.containsKey("image_search_id")) map.remove("image_search_id")
            if (map.containsKey("questionTitle")) map.remove("questionTitle")
            if (map.containsKey("answer")) map.remove("answer")
        }

        // Removing the parse picture only drops answerUrl; the recognized parse text in the web
        // view is left alone.
        requireView().findViewById<ImageView>(R.id.close_content_parse).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.upload_content_parse_img).setImageResource(R.drawable.cuoti_bg_upload)
            (requireView().findViewById(R.id.upload_content_parse_add) as LinearLayout).setVisibility(View.VISIBLE)
            (requireView().findViewById(R.id.close_content_parse) as ImageView).setVisibility(View.GONE)
            if (map.containsKey("answerUrl")) map.remove("answerUrl")
        }

        (requireView().findViewById(R.id.topic_error) as TextView).setOnClickListener {
            (requireView().findViewById(R.id.topic_error) as TextView).setVisibility(View.GONE)
            (requireView().findViewById(R.id.answer_error) as TextView).setVisibility(View.GONE)
            // Rejecting the recognized question clears both views and the recognition keys, but
            // keeps the uploaded picture and contentUrl.
            requireView().findViewById<ProgressWebView>(R.id.upload_content_topic_web).loadUrl("")
            requireView().findViewById<ProgressWebView>(R.id.upload_content_parse_web).loadUrl("")
            if (map.containsKey("questionTitle")) map.remove("questionTitle")
            if (map.containsKey("image_search_id")) map.remove("image_search_id")
            if (map.containsKey("answer")) map.remove("answer")
        }

        (requireView().findViewById(R.id.answer_error) as TextView).setOnClickListener {
            (requireView().findViewById(R.id.answer_error) as TextView).setVisibility(View.GONE)
            // Rejecting only the answer clears the parse view and the answer key; the question
            // part stays.
            requireView().findViewById<ProgressWebView>(R.id.upload_content_parse_web).loadUrl("")
            if (map.containsKey("answer")) map.remove("answer")
        }
    }

    /**
     * Type 1 is the question picture and 2 is the parse picture, passed through to the upload. A
     * null token ends the chain silently, and a failure is only logged.
     */
    private fun getQiNiuToken(file: File, type: Int) {
        MainVM.getQiNiuToken(object : DesCallBack<QiniuTokenBean> {
            override fun success(any: QiniuTokenBean) {
                if (any.uptoken != null) {
                    token = any.uptoken
                    qiniuUpload(file, type)
                }
            }

            override fun failed(e: Throwable) {
                Log.d("getQiNiuToken", "getQiNiuToken error")
            }

        })
    }

    /**
     * Files above 512 KB are uploaded in 256 KB chunks, e.g. a 1.5 MB file goes up as 6 chunks.
     * Zone and HTTPS use come from CuotiApi.
     */
    private fun qiniuUpload(file: File, type: Int) {
        val configuration = Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 连接超时
                .responseTimeout(60) // 响应超时
                .zone(CuotiApi.qiniuZone())
                .useHttps(CuotiApi.qiniuHttps())
                .build()

        LogUtilH.i("-------------开始压缩------------")

        // Compression runs first; the listener receives this fragment, the Qiniu configuration and
        // the picture type, and carries on from there.
        Luban.with(requireActivity())
                .load(file)
                .setCompressListener(
                        QiniuUploadCompressListener(this, configuration, type)
                ).launch()
    }


    /**
     * Sticky delivery on the main thread: an event posted before registration still arrives right
     * after register in onViewCreated. Only status 100 is treated as a grade change; other
     * statuses are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun OnMessageEvent(event: MessageEvent) {
        if (event.status == 100) {
            requireView().findViewById<TextView>(R.id.upload_content_grade_text).text = event.name
            nowGradeId = event.id
            gradeName = event.name
            getGradesWithSubjects()
        }

    }

    /**
     * Handles four flows: grade selection (100/1001), question camera result (101/4002), parse
     * camera result (102/4003), and gallery picks (1 or 2 with RESULT_OK), which are routed back
     * into the camera flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtilH.i("onActivityResult")
        // A grade result must carry data; the id falls back to -1 if the extra is absent, while
        // the name must be present.
        if (resultCode == 1001 && requestCode == 100) {
            requireView().findViewById<TextView>(R.id.upload_content_grade_text).text = data?.getStringExtra("cuoti_grade_name")
            nowGradeId = data!!.getIntExtra("cuoti_grade_id", -1)
            gradeName = data.getStringExtra("cuoti_grade_name")!!
            getGradesWithSubjects()
        }
        // Camera result for the question slot. The same width-versus-height test as initView
        // decides the 270-degree rotation.
        if (resultCode == 4002 && requestCode == 101) {
            if (data != null) {
                //此处的选择的回调数据
                val weakReference = WeakReference(requireView().findViewById<ImageView>(R.id.upload_content_topic_img))
                val images = weakReference.get()
                if (data.getIntExtra("width", 0) >= data.getIntExtra("height", 0)) {
                    if (images != null) {
                        Glide.with(requireActivity()).load(data.data).into(images)
                    }
                } else {
                    if (images != null) {
                        Glide.with(requireActivity()).load(data.data).apply(RequestOptions.bitmapTransform(RotateTransformation(270f)))
                                .into(images)
                    }
                }
                (requireView().findViewById(R.id.upload_content_topic_add) as LinearLayout).setVisibility(View.GONE)

                // No error extra means recognition succeeded, so its result fills both views and
                // the companion fields. Otherwise the stale recognition keys are removed. In both
                // cases the picture at path is uploaded as type 1.
                if (data.getStringExtra("error") == null) {
                    val resultBean = data.getSerializableExtra("result") as HtmlList
                    zhishidianName = data.getStringExtra("zhishidian")!!
                    zhishidianId = data.getLongExtra("zhishidianId", -1)
                    // A missing extra yields the string "-1".
                    map["image_search_id"] = data.getLongExtra("image_search_id", -1).toString() + ""
                    requireView().findViewById<ProgressWebView>(R.id.upload_content_topic_web).loadDataWithBaseURL(null, resultBean.ques, "text/html", "UTF-8", null)
                    requireView().findViewById<ProgressWebView>(R.id.upload_content_parse_web).loadDataWithBaseURL(null, resultBean.jiexi + resultBean.answer, "text/html", "UTF-8", null)
                    (requireView().findViewById(R.id.topic_error) as TextView).setVisibility(View.VISIBLE)
                    (requireView().findViewById(R.id.answer_error) as TextView).setVisibility(View.VISIBLE)
                } else {
                    if (map.containsKey("questionTitle")) map.remove("questionTitle")
                    if (map.containsKey("image_search_id")) map.remove("image_search_id")
                    if (map.containsKey("answer")) map.remove("answer")
                }
                (requireView().findViewById(R.id.close_content_topic) as ImageView).setVisibility(View.VISIBLE)
                getQiNiuToken(File(data.getStringExtra("path")!!), 1)
            }
        }

        // Camera result for the parse slot. No recognition happens here: the picture is shown and
        // uploaded as type 2.
        if (resultCode == 4003 && requestCode == 102) {
            if (data != null) {
                //此处的选择的回调数据
                val weakReference = WeakReference(requireView().findViewById<ImageView>(R.id.upload_content_parse_img))
                val images = weakReference.get()
                if (data.getIntExtra("width", 0) >= data.getIntExtra("height", 0)) {
                    if (images != null) {
                        Glide.with(requireActivity()).load(data.data).into(images)
                    }
                } else {
                    if (images != null) {
                        Glide.with(requireActivity()).load(data.data).apply(RequestOptions.bitmapTransform(RotateTransformation(270f)))
                                .into(images)
                    }
                }

                (requireView().findViewById(R.id.close_content_parse) as ImageView).setVisibility(View.VISIBLE);
                (requireView().findViewById(R.id.upload_content_parse_add) as LinearLayout).setVisibility(View.GONE)
                getQiNiuToken(File(data.getStringExtra("path")!!), 2)
            }
        }

        // ImagePicker returns with the gallery code as request code. The chosen items go to
        // TakePhotoActivity with the matching formType and camera request code, so a gallery
        // picture ends in the same 101 or 102 branch as a photo.
        if (resultCode == Activity.RESULT_OK) {
            LogUtilH.i("resultCode == Activity.RESULT_OK")
            if (requestCode == 2) {
                val intent = Intent(requireActivity(), TakePhotoActivity::class.java)
                intent.putExtra("formType", 3)
                intent.putExtra("mediaFiles", data?.getSerializableExtra("selectItems") as Serializable)
                startActivityForResult(intent, 102)
            }
            if (requestCode == 1) {
                val intent = Intent(requireActivity(), TakePhotoActivity::class.java)
                intent.putExtra("formType", 2)
                intent.putExtra("mediaFiles", data?.getSerializableExtra("selectItems") as Serializable)
                startActivityForResult(intent, 101)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies to the host activity's window. Dialogs created later have their own windows and
        // their own dim settings.
        activity?.window?.setDimAmount(0f) // 弹框显示及弹框消失过程中真正背景变化
    }

    /**
     * Bottom sheet filling the width, with three choices: take a photo, pick from the gallery, or
     * cancel. Each choice dismisses the sheet.
     */
    private fun showBottomDialog(type: Int, code: Int, codex: Int) {
        val bottomDialog = Dialog(requireActivity(), R.style.CustomDialog);
        val contentView = View.inflate(requireActivity(), R.layout.dialog_custom_layout, null)
        bottomDialog.setContentView(contentView)
        val window = bottomDialog.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        bottomDialog.show()
        bottomDialog.findViewById<TextView>(R.id.tv_take_photo).setOnClickListener {
            val intent = Intent(requireActivity(), TakePhotoActivity::class.java)
            intent.putExtra("formType", type)
            // type becomes TakePhotoActivity's formType and code the request code checked in
            // onActivityResult.
            startActivityForResult(intent, code);
            bottomDialog.dismiss()
        }
        bottomDialog.findViewById<TextView>(R.id.tv_take_pic).setOnClickListener {
            activity?.apply {
                openLocalImg(this, codex)
            }
            bottomDialog.dismiss()
        }
        bottomDialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            bottomDialog.dismiss()
        }

    }

    /**
     * Both the camera and storage permissions must be granted before the picker opens. It is
     * limited to one item, with videos listed, and reports back with the given code.
     */
    private fun openLocalImg(context: Activity, code: Int) {
        CallPermissions.with(context)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE) // 需要请求的权限
                .request(object : OnPermissionListener { // 设置权限请求监听器
                    override fun onPermissionResult(granted: List<String>, isAll: Boolean) { // 权限请求结果回调
                        // isAll is true only if every requested permission was granted; a partial
                        // grant shows the denial toast.
                        if (isAll) {
                            ImagePicker.getInstance().setTitle("请选择您要上传的文件")
                                    .showVideo(true)
                                    .setImageLoader(GlideLoader(requireActivity()))
                                    .setMaxPhotoCount(1).start(context, code)
                        } else {
                            Toast.makeText(context, resources.getString(R.string.camera_denied), Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun errorPermission(denied: List<String>, quick: Boolean) { // 权限错误回调
                        // When quick is set, the denial toast is followed by opening the app's
                        // permission settings page; otherwise only the toast appears.
                        if (quick) {
                            Toast.makeText(context, resources.getString(R.string.camera_denied), Toast.LENGTH_SHORT).show()
                            // 跳转到对应的权限设置页
                            CallPermissions.gotoPermissionSettings(context)
                        } else {
                            Toast.makeText(context, resources.getString(R.string.camera_denied), Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the EventBus registration begun in onViewCreated, so grade events stop reaching
        // this fragment.
        EventBus.getDefault().unregister(this)
    }

    private fun initWebView(webView: WebView) {
        val webSettings: WebSettings = webView.getSettings()
        webSettings.setDomStorageEnabled(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setAllowFileAccess(true) // 允许访问文件
        webSettings.setSupportZoom(true) //支持缩放
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setBlockNetworkImage(false)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE) // 不加载缓存内容
        webSettings.javaScriptEnabled = true //开启javascript
        webSettings.setDatabaseEnabled(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //  webview支持播放音频
        webSettings.setMediaPlaybackRequiresUserGesture(false)
        webView.requestFocus()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //兼容4.1系统
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true)
        } else {
            try {
                val clazz: Class<*> = webView.getSettings().javaClass
                val method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", *arrayOf<Class<*>>(java.lang.Boolean.TYPE))
                if (method != null) {
                    method.invoke(webView.getSettings(), true)
                }
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }
    }


}
