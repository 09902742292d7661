/*
 * Shows a profile page: header controls are shown or hidden by stored preference ints, then the
 * name, UID and round avatar are filled from one of two user-info holders chosen by
 * MyApp.nowSelect. Study counts are fetched with the stored token, and five rows get click
 * handlers. initView runs from onViewCreated and again through re(), and every run repeats the
 * request and rebinds the handlers. EventBus registration in onCreateView and removal in onDestroy
 * bracket an event subscriber that refreshes the counts when an "upload_success" string arrives.
 */
package com.nordeza.gkwrongsdk.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.nordeza.gkwrongsdk.GKWrongquestionDataFactory
import com.nordeza.gkwrongsdk.GKWrongquestionMainActivity
import com.nordeza.gkwrongsdk.MyApp
import com.nordeza.gkwrongsdk.R
import com.nordeza.gkwrongsdk.WebViewActivity
import com.nordeza.gkwrongsdk.model.StudyBean
import com.nordeza.gkwrongsdk.netRequest.ObserverCallBack.DesCallBack
import com.nordeza.gkwrongsdk.utils.CommonUtil
import com.nordeza.gkwrongsdk.utils.SPUtils
import com.nordeza.gkwrongsdk.vm.MainVM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CuotibenMyFragment : Fragment() {
    companion object {
        /**
         * The lazy delegate builds one fragment on first access and hands that same object to
         * every later caller.
         */
        val newInstance: CuotibenMyFragment by lazy { CuotibenMyFragment() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null root and attachToRoot false, the inflated layout is returned detached, and
        // the container's layout params are not applied to it.
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_cuotiben_my, null, false)
        // Because the subscriber is sticky, the most recent sticky String event may be delivered
        // as soon as this registration runs, before the view exists.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Reruns the whole setup, which re-reads preferences, sends a new stats request and replaces
     * the existing click listeners.
     */
    fun re() {
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.top_title_select).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.top_title).text = "我的"
        // The setting row is only ever made visible here and never hidden, so once shown it stays
        // visible across later re() calls.
        if (SPUtils.getInstance(activity).getInt("isCuotibenLocal") == 1) {
            requireView().findViewById<TextView>(R.id.setting_text).visibility = View.VISIBLE
        }
        // Only the visibility depends on the stored flag; the finish listener below is attached
        // either way.
        if (SPUtils.getInstance(activity).getInt("cuoti_sdk_icon") == 0) {
            requireView().findViewById<ImageView>(R.id.top_back).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.top_back).setOnClickListener {
            activity?.finish()
        }
        // A value of 1 reads user info from GKWrongquestionMainActivity and any other value from
        // MainFragment; a null userInfo makes the safe calls pass null as the name and image.
        if (MyApp.nowSelect == 1) {
            requireView().findViewById<TextView>(R.id.my_name_text).text =
                GKWrongquestionMainActivity.userInfo?.nickname
            requireView().findViewById<TextView>(R.id.my_uid_text).text =
                "UID:" + SPUtils.getInstance(activity).getString("cuoti_user_id")
            // The !! makes this throw if the fragment is not attached to an activity.
            Glide.with(activity!!)
                .load(GKWrongquestionMainActivity.userInfo?.logo)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(requireView().findViewById<ImageView>(R.id.my_head_iv))
        } else {
            requireView().findViewById<TextView>(R.id.my_name_text).text = MainFragment.userInfo?.nickname
            requireView().findViewById<TextView>(R.id.my_uid_text).text =
                "UID:" + SPUtils.getInstance(activity).getString("cuoti_user_id")
            Glide.with(activity!!)
                .load(MainFragment.userInfo?.logo)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(requireView().findViewById<ImageView>(R.id.my_head_iv))
        }

        requestData()
        onClick()
    }

    private fun requestData() {
        // The token is read again on every request, so a newly stored token applies from the next
        // refresh onward.
        val token = SPUtils.getInstance(activity).getString("cuoti_sdk_token")

        MainVM.getStudyData(token, object : DesCallBack<StudyBean> {
            override fun success(any: StudyBean) {
                // the view was left before the answer came
                if (view == null) return
                // Both counts are numbers shown through toString, for example 12 becomes "12".
                requireView().findViewById<TextView>(R.id.add_cuoti_num).text = any.questionCount.toString()
                requireView().findViewById<TextView>(R.id.stick_to_day).text = any.consecutiveDays.toString()
            }

            // Failures are ignored, so the counts from the last successful request stay on screen.
            override fun failed(e: Throwable) {
            }
        })
    }

    private fun onClick() {
        CommonUtil.onTouchClick(requireView().findViewById<TextView>(R.id.xqbg_text))
        CommonUtil.onTouchClick(requireView().findViewById<TextView>(R.id.znst_text))
        CommonUtil.onTouchClick(requireView().findViewById<TextView>(R.id.dysz_text))
        CommonUtil.onTouchClick(requireView().findViewById<TextView>(R.id.syjc_text))
        // Each of the four rows opens WebViewActivity and passes its fixed address under the "url"
        // extra.
        requireView().findViewById<TextView>(R.id.xqbg_text).setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", "https://cuotiben.example/learningReport")
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.znst_text).setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", "https://work.example/students/selfexercise")
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.dysz_text).setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", "https://cuotiben.example/print/setting")
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.syjc_text).setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", "https://cuotiben.example/help")
            startActivity(intent)
        }
        // The current activity, which may be null, is handed to the data factory singleton's
        // setting listener.
        requireView().findViewById<TextView>(R.id.setting_text).setOnClickListener {
            GKWrongquestionDataFactory.getInstance().notifyGKWrongquestionSettingListener(activity)
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun OnMessageEvent(event: String) {
        // Only the exact string "upload_success" triggers a refresh; any other String event is
        // ignored.
        if (event == "upload_success") {
            requestData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Events can still arrive between the view's destruction and this call; the view check in
        // the request callback keeps those from reaching the missing view.
        EventBus.getDefault().unregister(this)
    }
}
