/*
 * Shows a list of grades with the current one checked, and saves a tapped grade to the server
 * before reporting it back. The grade list comes from one of two static holders chosen by
 * MyApp.nowSelect. The incoming "cuoti_grade_id" extra becomes a zero-based row index that the
 * adapter uses for the check mark. A row tap calls requestSelectGrade, which shows a loading
 * dialog and fires two update calls. Only the second call's success stores the grade, posts a
 * sticky event, returns result 1001 and closes the screen.
 */
package com.nordeza.gkwrongsdk.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nordeza.gkwrongsdk.GKWrongquestionDataFactory
import com.nordeza.gkwrongsdk.GKWrongquestionMainActivity
import com.nordeza.gkwrongsdk.MyApp
import com.nordeza.gkwrongsdk.R
import com.nordeza.gkwrongsdk.base.BaseRecyclerAdapter
import com.nordeza.gkwrongsdk.fragment.MainFragment
import com.nordeza.gkwrongsdk.model.Grade
import com.nordeza.gkwrongsdk.model.MessageEvent
import com.nordeza.gkwrongsdk.netRequest.ObserverCallBack.DesCallBack
import com.nordeza.gkwrongsdk.utils.SPUtils
import com.nordeza.gkwrongsdk.utils.view.LoadingDialog
import com.nordeza.gkwrongsdk.vm.MainVM

import org.greenrobot.eventbus.EventBus

/**
 * 描述：选择年级页面
 */
class GradeSelectActivity : AppCompatActivity() {

    /**
     * Zero-based row of the current grade, or -1 for none; it is set in onCreate before initView
     * binds any rows.
     */
    var pos = -1

    var adapter : BaseRecyclerAdapter<Grade>?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grade_select)

        if (intent != null){
            // The grade id is taken as one more than its row index, so id 3 checks row 2; a
            // missing extra leaves -1 and no row is checked.
            pos = if (intent.getIntExtra("cuoti_grade_id", -1) != -1){
                intent.getIntExtra("cuoti_grade_id", -1) - 1
            }else -1
            findViewById<TextView>(R.id.top_title_select).text = intent.getStringExtra("cuoti_grade_name")
        }

        findViewById<TextView>(R.id.top_title).text = "选择年级"

        findViewById<ImageView>(R.id.top_back).setOnClickListener { finish() }

        // Bounds are set by hand because setCompoundDrawables draws nothing for a drawable with
        // empty bounds; the arrow sits to the right of the selected-grade title.
        val drawable = resources.getDrawable(R.mipmap.select_bottom)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.top_title_select).setCompoundDrawables(null,null,drawable,null)

        initView()
    }

    private fun initView() {

        // A nowSelect of 1 reads GKWrongquestionMainActivity's grades and any other value reads
        // MainFragment's; both holders are force-unwrapped, so an unloaded holder throws here.
        var list = if (MyApp.nowSelect == 1) GKWrongquestionMainActivity.grade!!.grades else MainFragment.grade!!.grades

        // With a null or empty list no adapter is attached and the screen stays blank.
        if (list != null && list.isNotEmpty()){

            adapter = object : BaseRecyclerAdapter<Grade>(list as MutableList<Grade>?){
                override fun getItemLayoutId(viewType: Int): Int {
                    return R.layout.item_grade_select
                }

                override fun convert(
                    viewHolder: BaseVH?,
                    viewType: Int,
                    data: Grade?,
                    position: Int
                ) {
                    (viewHolder!!.getView(R.id.item_grade_name) as TextView).text = data?.name
                    // Only the row whose index equals pos gets the check mark.
                    if (pos >= 0 && position == pos){
                        (viewHolder.getView(R.id.item_grade_yes) as ImageView).visibility = View.VISIBLE
                    } else {
                        // a reused row drops the mark of the row it showed before
                        (viewHolder.getView(R.id.item_grade_yes) as ImageView).visibility = View.GONE
                    }
                    // The listener is set again on every bind, so a reused row sends the grade it
                    // now shows.
                    viewHolder.itemView.setOnClickListener {
                        //修改选择
                        requestSelectGrade(data!!)
                    }
                }
            }

            val layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.select_grade_rv).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.select_grade_rv).adapter = adapter!!
            val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
            val drawable = ContextCompat.getDrawable(this, R.drawable.cuoti_decoration)
            if (drawable != null) {
                dividerItemDecoration.setDrawable(drawable)
            }
            findViewById<RecyclerView>(R.id.select_grade_rv).addItemDecoration(dividerItemDecoration)
        }
    }

    /**
     * 选择年级
     */
    internal fun requestSelectGrade(data: Grade) {

        // The part of the token before its first "." is passed as the second argument to both
        // update calls.
        val token = SPUtils.getInstance(this).getString("cuoti_sdk_token")

        val loadingDialog = LoadingDialog(this)
        loadingDialog.show()

        // This call's outcome is ignored; only the second call decides what the screen does next.
        MainVM.updateUser(token, token.substring(0,token.indexOf(".")), data.id,object : DesCallBack<Any>{
            override fun success(any: Any) { }

            override fun failed(e: Throwable) { }

        })

        MainVM.updateApi3User(token, token.substring(0,token.indexOf(".")), data.id,object : DesCallBack<Any>{
            // The event is sticky so that subscribers registering later still get it, and the
            // grade is also stored under the same keys used for the extras.
            override fun success(any: Any) {
                //发送广播给界面
                EventBus.getDefault().postSticky(MessageEvent(data.name,data.id,100))
                SPUtils.getInstance(this@GradeSelectActivity).put("cuoti_grade_id",data.id)
                SPUtils.getInstance(this@GradeSelectActivity).put("cuoti_grade_name",data.name)
                setResult(1001, Intent().putExtra("cuoti_grade_id", data.id).putExtra("cuoti_grade_name", data.name))
                // The close is only scheduled here, so the refresh and the dismiss below still
                // run.
                finish()
                //刷新列表数据
                GKWrongquestionDataFactory.getInstance().notifyGKWrongquestionRefreshListener()
                loadingDialog.dismiss()
            }

            override fun failed(e: Throwable) {

                // On failure the message is shown and the screen stays open so another grade can
                // be picked.
                Toast.makeText(this@GradeSelectActivity, e!!.message, Toast.LENGTH_SHORT).show()
                loadingDialog.dismiss()
            }

        })

    }
}
