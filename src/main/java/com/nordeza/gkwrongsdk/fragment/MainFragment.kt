/*
 * Runs the entry screen of the wrong-question notebook. Once the view exists, it hides the tab bar
 * when a stored icon flag is 0, puts a fixed grade list in a shared field and requests user info
 * with the stored token and channel. Only a successful reply saves the grade and user id to
 * preferences, shows the home child fragment and wires the tab listeners, so the tabs do nothing
 * before that. Child fragments take turns in one container through switchFragment, and
 * currentFragment tracks which one is shown. The companion object holds the single instance, the
 * tips view, the grades, the user and the subject count, shared by all callers.
 */
package com.nordeza.gkwrongsdk.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.nordeza.gkwrongsdk.MyApp
import com.nordeza.gkwrongsdk.R
import com.nordeza.gkwrongsdk.model.Grade
import com.nordeza.gkwrongsdk.model.GradeBean
import com.nordeza.gkwrongsdk.model.InfoBean
import com.nordeza.gkwrongsdk.model.SubjectCount
import com.nordeza.gkwrongsdk.model.User
import com.nordeza.gkwrongsdk.netRequest.ObserverCallBack.DesCallBack
import com.nordeza.gkwrongsdk.permission.CallPermissions
import com.nordeza.gkwrongsdk.permission.OnPermissionListener
import com.nordeza.gkwrongsdk.ui.tackcamera.TakePhotoActivity
import com.nordeza.gkwrongsdk.utils.CommonUtil
import com.nordeza.gkwrongsdk.utils.SPUtils
import com.nordeza.gkwrongsdk.vm.MainVM

//错题本主要入口
class MainFragment : Fragment() {

    /**
     * The fragment last picked by initView or a tab. switchFragment casts this field, not its
     * argument, when it calls re(), so both must point to the same object.
     */
    var mFragment : Fragment? = null
    /**
     * Starts as a placeholder that is never added, so it differs from any real child and the first
     * switchFragment call takes the add branch.
     */
    var currentFragment: Fragment = Fragment()
    private var mActivity: Activity? = null
    private var mParam: String? = null
    var nowSelectGradeId = -1
    var nowSelectGradeName = "选择年级"

    companion object {
        /**
         * A cached instance, so every newInstance call after the first returns this same object.
         */
        var frag: MainFragment? = null

        var tvTips: TextView? = null

        var grade: GradeBean? = null
        var userInfo : User? = null
        var subjectCount: SubjectCount? = null

        /**
         * Each call replaces the arguments with a new bundle that holds only the token under
         * "cuoti_sdk_token".
         */
        fun newInstance(mParam: String?): MainFragment {
            if (frag == null) {
                frag = MainFragment()
            }
            val args = Bundle()
            args.putString("cuoti_sdk_token", mParam)
            frag?.arguments = args
            return frag!!
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_main, null, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var isLocal = false
        val arguments = arguments
        if (arguments != null) {
            val sdkToken = arguments.getString("cuoti_sdk_token")
            isLocal = sdkToken != ""
        }
        // With a stored value of 0, the home, mine and scan tabs are hidden and the scan image is
        // swapped. re runs the same check.
        var showIcon  = SPUtils.getInstance(activity).getInt("cuoti_sdk_icon")
        if(showIcon==0){
            var ll_item = requireView().findViewById<LinearLayout>(R.id.ll_item_main)
            ll_item.visibility = View.GONE
            var ll_item_1 = requireView().findViewById<LinearLayout>(R.id.ll_item_my)
            ll_item_1.visibility = View.GONE
            var ll_item_2 = requireView().findViewById<LinearLayout>(R.id.ll_item_saoma)
            ll_item_2.visibility = View.GONE
            var ll_item_3 = requireView().findViewById<ImageView>(R.id.iv_item_saomao)
            ll_item_3.setImageResource(R.drawable.cuoti_pasuo_2)
        }
        MyApp.nowSelect = 2
        // Kept in the companion field, so it refers to this view until the next onViewCreated
        // replaces it.
        tvTips = view.findViewById(R.id.tv_cuotiben_tips)
        //固定的年级列表
        var list = mutableListOf<Grade>()
        // Ids 1 to 12 run in order from first grade through the last year of senior high. The
        // first argument is 0 in every entry.
        list.add(Grade(0,1,"一年级"))
        list.add(Grade(0,2,"二年级"))
        list.add(Grade(0,3,"三年级"))
        list.add(Grade(0,4,"四年级"))
        list.add(Grade(0,5,"五年级"))
        list.add(Grade(0,6,"六年级"))
        list.add(Grade(0,7,"初一"))
        list.add(Grade(0,8,"初二"))
        list.add(Grade(0,9,"初三"))
        list.add(Grade(0,10,"高一"))
        list.add(Grade(0,11,"高二"))
        list.add(Grade(0,12,"高三"))


        // Rebuilt with the same twelve entries each time the view is created.
        grade = GradeBean(list)

        login()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    //请求用户信息，保存年级和用户ID后初始化页面
    private fun login() {
        Log.i("GKWrong", "==========GKWrong 获取当前对应用户信息==========")
        var mIsLocal = SPUtils.getInstance(activity).getInt("mIsLocal")
        var token = SPUtils.getInstance(activity).getString("cuoti_sdk_token")
        var channel = SPUtils.getInstance(activity).getString("cuoti_sdk_channel")

        // The token and the channel are the stored SDK values. A missing one makes the non-null
        // assertions throw before any request. The tabs and the child fragment are set up only in
        // success, so after a failure the page stays empty with no tab listeners.
        MainVM.getUserInfo(token!!,channel!!,object : DesCallBack<InfoBean>{
            override fun success(any: InfoBean) {
                // the fragment was left before the answer came
                if (!isAdded) return
                // Saves the grade from the reply. The user id becomes a string by joining it to an
                // empty string, so an id of 42 is saved as "42".
                SPUtils.getInstance(activity).put("cuoti_grade_id",any.grade.id)
                SPUtils.getInstance(activity).put("cuoti_grade_name",any.grade.name)
                SPUtils.getInstance(activity).put("cuoti_user_id",""+any.user.id)
                userInfo = any.user
                // The home fragment is shown before the listeners are attached, so the first
                // screen does not depend on a tap.
                initView()
                onClick()
            }

            override fun failed(e: Throwable) {

            }

        })

    }

    private fun initView() {

        //默认显示错题本首页
        mFragment = CuotibenMainFragment()
        if (mFragment != null) {
            switchFragment(mFragment!!)
        }
    }

    /**
     * Refreshes the whole screen. It clears mFragment, applies the icon flag again and calls login
     * again, so a successful reply creates a new home fragment and sets the tab listeners again.
     */
    fun re(){
        mFragment = null
        var showIcon  = SPUtils.getInstance(activity).getInt("cuoti_sdk_icon")
        if(showIcon==0){
            var ll_item = requireView().findViewById<LinearLayout>(R.id.ll_item_main)
            ll_item.visibility = View.GONE
            var ll_item_1 = requireView().findViewById<LinearLayout>(R.id.ll_item_my)
            ll_item_1.visibility = View.GONE
            var ll_item_2 = requireView().findViewById<LinearLayout>(R.id.ll_item_saoma)
            ll_item_2.visibility = View.GONE
            var ll_item_3 = requireView().findViewById<ImageView>(R.id.iv_item_saomao)
            ll_item_3.setImageResource(R.drawable.cuoti_pasuo_2)
        }

        login()

    }

    private fun onClick() {
        //tab点击回调
        val ll_item_main = requireView().findViewById<LinearLayout>(R.id.ll_item_main)
        CommonUtil.onTouchClick(ll_item_main)

        val ll_item_my = requireView().findViewById<LinearLayout>(R.id.ll_item_my)
        CommonUtil.onTouchClick(ll_item_my)
        val ll_item_sao = requireView().findViewById<LinearLayout>(R.id.ll_item_saoma)
        CommonUtil.onTouchClick(ll_item_sao)
        // Each tap on the home tab builds a new home fragment. switchFragment therefore always
        // sees a different object and adds it, and the previous home is removed.
        ll_item_main.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mFragment = CuotibenMainFragment()
                if (mFragment != null) {
                    if (mFragment != null) {
                        switchFragment(mFragment!!)
                    }
                    switchViewBg(true)

                }
            }
        })
        ll_item_my.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Whether this yields the same object each time decides the path: a fragment that
                // is already added is only shown and refreshed with re(), while a new one is
                // added.
                mFragment = CuotibenMyFragment.newInstance
                if (mFragment != null) {
                    if (mFragment != null) {
                        switchFragment(mFragment!!)
                    }
                    switchViewBg(false)
                }
            }
        })
        ll_item_sao.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Asks for the camera permission and both storage permissions together. The photo
                // screen opens only when all of them are granted, and a denial shows a toast.
                CallPermissions.with(activity)
                        .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE")
                        .request(object : OnPermissionListener {
                            override fun onPermissionResult(granted: MutableList<String>?, isAll: Boolean) {
                                // If only some are granted, isAll is false and nothing happens
                                // here.
                                if (isAll) {
                                    var intent = Intent(activity, TakePhotoActivity::class.java)
                                    startActivity(intent)
                                }
                            }

                            override fun errorPermission(denied: MutableList<String>?, quick: Boolean) {
                                Toast.makeText(activity, "权限获取失败，请您至设置里面打开相机权限", Toast.LENGTH_SHORT).show()
                            }
                        })


            }
        })
    }

    /**
     * True highlights the home icon and text and greys out the mine tab. False does the reverse.
     */
    private fun switchViewBg(isTiKu: Boolean) {
        if (isTiKu) {
            requireView().findViewById<ImageView>(R.id.item_main_img).setImageResource(R.drawable.cuoti_main_on)
            requireView().findViewById<ImageView>(R.id.item_my_img).setImageResource(R.drawable.cuoti_my_off)
            requireView().findViewById<TextView>(R.id.item_main_text).setTextColor(resources.getColor(R.color.font_color))
            requireView().findViewById<TextView>(R.id.item_my_text).setTextColor(resources.getColor(R.color.font_gray))
        } else {
            requireView().findViewById<ImageView>(R.id.item_main_img).setImageResource(R.drawable.cuoti_main_off)
            requireView().findViewById<ImageView>(R.id.item_my_img).setImageResource(R.drawable.cuoti_my_on)
            requireView().findViewById<TextView>(R.id.item_main_text).setTextColor(resources.getColor(R.color.font_gray))
            requireView().findViewById<TextView>(R.id.item_my_text).setTextColor(resources.getColor(R.color.font_color))
        }
    }

    /**
     * Example trace: on the first call the placeholder is hidden and home is added. Tapping mine
     * removes home and adds mine. Tapping home then hides mine and adds a new home. Tapping mine
     * again shows the already added mine, after re().
     */
    private fun switchFragment(fragment: Fragment) {
        if (currentFragment != fragment) {
            //隐藏当前的；错题本首页每次点击都新建，离开的那个移除而不是隐藏
            val leaving = childFragmentManager.beginTransaction()
            // Home is removed and not hidden because every tap creates a new one. Hiding it would
            // leave earlier copies in the container.
            if (currentFragment is CuotibenMainFragment) leaving.remove(currentFragment) else leaving.hide(currentFragment)
            leaving.commitAllowingStateLoss()
            //切换到目标的
            currentFragment = fragment
            // A fragment that is already added is only shown again, with re() refreshing its
            // content first.
            if (!fragment.isAdded) {
                //显示对应的
                childFragmentManager.beginTransaction().add(R.id.fl_container, fragment).show(fragment).commitAllowingStateLoss()
            } else {
                if (fragment is CuotibenMainFragment) {
                    (mFragment as CuotibenMainFragment).re()
                }else
                    (mFragment as CuotibenMyFragment).re()

                childFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
            }
        }else
        {
            // The same fragment was chosen twice. No transaction is committed, and only re()
            // refreshes it.
            if (fragment is CuotibenMainFragment) {
                (mFragment as CuotibenMainFragment).re()
            }else
                (mFragment as CuotibenMyFragment).re()

        }
    }

    /**
     * The result is passed to a CuotibenMainFragment created here, not to the fragment in the
     * container.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var cuotibenMainFragment = CuotibenMainFragment()
        cuotibenMainFragment.onActivityResult(requestCode,resultCode,data)
    }
}
