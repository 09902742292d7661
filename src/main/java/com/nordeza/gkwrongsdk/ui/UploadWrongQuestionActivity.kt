/*
 * Shows an upload screen with two tabs, content and label, each a fragment placed in
 * R.id.fl_upload. onCreate first copies the launching Intent's extras into companion-object
 * fields, then initView shows the content fragment and onClick wires the tab and back controls.
 * switchFragment keeps one fragment visible by hiding the previous one and adding or showing the
 * next, while switchViewBg recolors the tab headers to match. onDestroy resets most of the shared
 * fields, and both the back key and the top back icon leave only through a confirmation dialog.
 */
package com.nordeza.gkwrongsdk.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.nordeza.gkwrongsdk.R
import com.nordeza.gkwrongsdk.fragment.UploadContentFragment
import com.nordeza.gkwrongsdk.fragment.UploadLabelFragment
import com.nordeza.gkwrongsdk.model.HtmlList
import com.nordeza.gkwrongsdk.utils.LogUtilH
import com.nordeza.gkwrongsdk.utils.view.CommonDialog

class UploadWrongQuestionActivity : AppCompatActivity() {
    /**
     * Holds the fragment last chosen by initView or a tab click; onDestroy sets it back to null.
     */
    var mFragment: Fragment? = null

    /**
     * These fields are static, so values set by one launch stay readable from other code until
     * onDestroy resets them.
     */
    companion object {
        /**
         * lateinit, so reading it before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var selectPicUri: Uri
        var selectPicPath: String = ""
        var error: String = ""
        var resultBean :HtmlList?=null
        var zhishidianName: String = ""
        /**
         * -1 means "no id" and matches the default passed to getLongExtra.
         */
        var zhishidianId: Long= -1L
        var image_search_id: Long= -1L
        /**
         *  图片宽高
         */
        var selectPicWidth: Int= 0
        var selectPicHeight: Int=0
    }
    /**
     * Starts as a bare Fragment that is never added, so the first switchFragment call has
     * something to hide.
     */
    var currentFragment: Fragment = Fragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_wrong_question)

        if(intent!=null) {
            // Precondition: the Intent must carry a "path" extra and a data Uri, otherwise !!
            // throws NullPointerException.
            selectPicPath = intent.getStringExtra("path")!!
            selectPicUri = intent.data!!
            selectPicWidth = intent.getIntExtra("width",0)
            selectPicHeight = intent.getIntExtra("height",0)
            // The "error" extra picks the branch. Without it, the result, the "zhishidian" name
            // (required) and both ids are read. With it, only the error text is stored and the
            // other fields keep their previous values.
            if (intent.getStringExtra("error")==null) {
                resultBean = intent.getSerializableExtra("result") as HtmlList?
                zhishidianName = intent.getStringExtra("zhishidian")!!
                zhishidianId = intent.getLongExtra("zhishidianId", -1)
                image_search_id = intent.getLongExtra("image_search_id", -1)
            }else{
                error = intent.getStringExtra("error")!!
            }
        }else{
            selectPicPath =""
            selectPicUri= Uri.EMPTY
        }
        initView()
        onClick()
    }

    private fun initView() {
        findViewById<TextView>(R.id.top_title_select).visibility = View.GONE
        // The content tab is shown first; the header colors come from the layout until a tab is
        // clicked.
        mFragment = UploadContentFragment.newInstance
        if(mFragment!=null){
            switchFragment(mFragment as UploadContentFragment)
        }
    }
    private fun onClick() {
        findViewById<ImageView >(R.id.top_back).setOnClickListener{
            showDialog()
        }

        // Each tab click reassigns mFragment before switching. The cast only narrows the type,
        // since switchFragment accepts any Fragment.
        findViewById<FrameLayout >(R.id.upload_item_content).setOnClickListener{
            mFragment = UploadContentFragment.newInstance
            if(mFragment!=null){
                switchFragment(mFragment as UploadContentFragment)
                switchViewBg(true)
            }
        }
        findViewById<FrameLayout >(R.id.upload_item_label).setOnClickListener{
            mFragment = UploadLabelFragment.newInstance
            if(mFragment!=null){
                switchFragment(mFragment as UploadLabelFragment)
                switchViewBg(false)
            }
        }
    }


    /**
     * true highlights the content tab (orange title, underline visible) and dims the label tab;
     * false does the reverse.
     */
    fun switchViewBg(isListening:Boolean){
        if (isListening)  {
            findViewById<TextView >(R.id.upload_item_content_title).setTextColor(resources.getColor(R.color.font_orange))
            findViewById<View >(R.id.upload_item_content_view).visibility = View.VISIBLE
            findViewById<TextView >(R.id.upload_item_label_title).setTextColor(resources.getColor(R.color.font_color))
            findViewById<View >(R.id.upload_item_label_view).visibility = View.GONE
        }else{
            findViewById<TextView >(R.id.upload_item_label_title).setTextColor(resources.getColor(R.color.font_orange))
            findViewById<View >(R.id.upload_item_label_view).visibility = View.VISIBLE
            findViewById<TextView >(R.id.upload_item_content_title).setTextColor(resources.getColor(R.color.font_color))
            findViewById<View >(R.id.upload_item_content_view).visibility = View.GONE
        }
    }


    /**
     * Example, content then label then content: the first call hides the placeholder and adds
     * content, the second hides content and adds label, the third hides label and shows content,
     * which is already added. Clicking the tab that is already shown does nothing, because it
     * equals currentFragment.
     */
    fun switchFragment(fragment: Fragment){
        if(currentFragment != fragment){
                supportFragmentManager.beginTransaction().hide(currentFragment).commitAllowingStateLoss()
                currentFragment = fragment
                if (!fragment.isAdded) { // 先判断是否被add过
                    supportFragmentManager.beginTransaction().add(R.id.fl_upload, fragment).show(fragment).commitAllowingStateLoss()
                } else {
                    supportFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
                }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Overwrites the fragment state that super stored under this key with null, so a recreated
        // activity does not restore the old fragments.
        outState.putParcelable("android:support:fragments", null)
    }
    override fun onDestroy() {
        super.onDestroy()
        mFragment=null
        // Resets the shared fields so a later launch starts blank; UploadContentFragment.map is
        // cleared as well.
        selectPicPath=""
        selectPicUri = Uri.EMPTY
        selectPicWidth =0
        selectPicHeight=0
        resultBean=null
        error=""
        zhishidianName=""
        UploadContentFragment.map.clear()
    }

    override fun onBackPressed() {
        showDialog()
    }
    /**
     * The positive button finishes the activity. The negative button only closes the dialog and
     * leaves the upload screen open.
     */
    private fun showDialog(){
        val dialog = CommonDialog(this)
        dialog.setMessage("\u60a8\u786e\u5b9a\u8981\u9000\u51fa\u4e0a\u4f20\u5417\u5417\uff1f").setSingle(false).setOnClickBottomListener(object : CommonDialog.OnClickBottomListener{
            override fun onPositiveClick() {
                finish()
                dialog.dismiss()
            }

            override fun onNegtiveClick() {
                dialog.dismiss()
            }
        }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as a cancelled pick, is dropped here.
        if(resultCode==Activity.RESULT_OK){
            LogUtilH.i("resultCode == Activity.RESULT_OK----activity")
            // Only RESULT_OK results are passed on, to the instance
            // UploadContentFragment.newInstance returns.
            UploadContentFragment.newInstance.onActivityResult(requestCode, resultCode, data)
        }
    }
}
