/*
 * Hosts a screen with two tabs and a scan button. It must be opened with a non-empty token extra,
 * or it closes at once. After the layout is set, it fills the shared twelve-entry grade list and
 * asks MainVM for user info. A successful reply stores grade and user ids in SPUtils and shows the
 * first fragment. Tab taps go through switchFragment, which tracks the visible fragment in
 * currentFragment, while the scan button opens TakePhotoActivity once camera and storage
 * permissions are granted.
 */
package com.nordeza.gkwrongsdk

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.nordeza.gkwrongsdk.fragment.CuotibenMainFragment
import com.nordeza.gkwrongsdk.fragment.CuotibenMyFragment
import com.nordeza.gkwrongsdk.manager.GKWrongquestionActivityManager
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
import com.nordeza.gkwrongsdk.utils.StatusBarUtils
import com.nordeza.gkwrongsdk.vm.MainVM

import kotlinx.android.synthetic.main.cuoti_activity_main.*

class GKWrongquestionMainActivity : AppCompatActivity() {
    // The string constants are intent extra keys. The vars live in the companion object, so they
    // are shared by every instance of this activity and keep their values after it finishes until
    // something overwrites them.
    companion object {
        const val cuoti_sdk_token = "cuoti_sdk_token"
        const val PARTNER_ID = "partner_id"
        const val SOUND_KEY = "sound_key"
        const val SOUND_SECRET = "sound_secret"
        const val H5_URL = "h5_url"
        var subjectCount: SubjectCount? = null
        var grade: GradeBean? = null
        var userInfo: User? = null
        var tvTips: TextView? = null
    }

    private var partnerId = ""
    private var sdkToken = ""
    private var soundKey = ""
    private var soundSecret = ""
    private var h5Url = ""
    var mFragment: Fragment? = null
    // Starts as a plain Fragment that is never added, so it differs from any real target and the
    // first switchFragment call always goes ahead.
    var currentFragment: Fragment = Fragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.with(this).init()
        // Lets the layout extend under the status bar and asks for dark status-bar icons.
        val decorView: View = window.decorView
        val option: Int =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option

        // This check reads the launching intent, while login reads the token from SPUtils. On a
        // null or empty extra the activity finishes before setContentView, so none of the views
        // below exist on that path.
        if (intent.getStringExtra(cuoti_sdk_token) == null || intent.getStringExtra(
                cuoti_sdk_token
            ) == ""
        ) {
            Toast.makeText(this, "token验证失效", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        setContentView(R.layout.cuoti_activity_main)
        // When the stored value is 0, the three bottom items are hidden and iv_item_saomao gets
        // the cuoti_pasuo_2 drawable instead.
        if (SPUtils.getInstance(this).getInt("cuoti_sdk_icon") == 0) {
            ll_item_main.visibility = View.GONE
            ll_item_my.visibility = View.GONE
            ll_item_saoma.visibility = View.GONE
            iv_item_saomao.setImageResource(R.drawable.cuoti_pasuo_2)
        }
        // The early-finish path returns before this line, so it is never registered there, yet
        // onDestroy still calls removeActivity for it.
        GKWrongquestionActivityManager.getInstance().addActivity(this);
        // Builds grades with ids 1 to 12 in school order: six primary years, then three junior and
        // three senior middle years. Assigning grade replaces any list left by an earlier
        // instance.
        var temp = mutableListOf<Grade>()
        temp.add(Grade(0, 1, "一年级"))
        temp.add(Grade(0, 2, "二年级"))
        temp.add(Grade(0, 3, "三年级"))
        temp.add(Grade(0, 4, "四年级"))
        temp.add(Grade(0, 5, "五年级"))
        temp.add(Grade(0, 6, "六年级"))
        temp.add(Grade(0, 7, "初一"))
        temp.add(Grade(0, 8, "初二"))
        temp.add(Grade(0, 9, "初三"))
        temp.add(Grade(0, 10, "高一"))
        temp.add(Grade(0, 11, "高二"))
        temp.add(Grade(0, 12, "高三"))
        grade = GradeBean(temp)
        login()
    }

    private fun getInitData() {
        if (intent != null) {
            partnerId = if (intent.getStringExtra(PARTNER_ID) == null) {
                ""
            } else {
                intent.getStringExtra(PARTNER_ID)!!
            }
            sdkToken = if (intent.getStringExtra(cuoti_sdk_token) == null) {
                ""
            } else {
                intent.getStringExtra(cuoti_sdk_token)!!
            }
            soundKey = if (intent.getStringExtra(SOUND_KEY) == null) {
                ""
            } else {
                intent.getStringExtra(SOUND_KEY)!!
            }
            soundSecret = if (intent.getStringExtra(SOUND_SECRET) == null) {
                ""
            } else {
                intent.getStringExtra(SOUND_SECRET)!!
            }
            h5Url = if (intent.getStringExtra(H5_URL) == null) {
                ""
            } else {
                intent.getStringExtra(H5_URL)!!
            }
        }

    }


    private fun login() {
        // Token and channel come from shared preferences, not the launching intent. The first
        // fragment and tab listeners are only set up after this call succeeds; on failure only the
        // server's message is shown and the tabs stay without handlers.
        MainVM.getUserInfo(SPUtils.getInstance(this)
            .getString("cuoti_sdk_token"),SPUtils.getInstance(this).getString("cuoti_sdk_channel"), object : DesCallBack<InfoBean> {
            // Saves the grade id and name and the user id, publishes the user in the shared
            // userInfo, then builds the first fragment before attaching the tab listeners.
            override fun success(t: InfoBean) {
                SPUtils.getInstance(this@GKWrongquestionMainActivity)
                    .put("cuoti_grade_id", t.grade.id)
                SPUtils.getInstance(this@GKWrongquestionMainActivity)
                    .put("cuoti_grade_name", t.grade.name)
                SPUtils.getInstance(this@GKWrongquestionMainActivity)
                    .put("cuoti_user_id", "${t.user.id}")
                userInfo = t.user
                initView()
                onClick()
            }

            override fun failed(e: Throwable) {
                // the user hears why the screen stays empty
                Toast.makeText(this@GKWrongquestionMainActivity, e.message, Toast.LENGTH_SHORT).show()
            }

        })
    }


    // Shows a fresh main fragment, then publishes the tips TextView in the shared tvTips so it can
    // be reached through the companion object.
    private fun initView() {
        mFragment = CuotibenMainFragment()
        if (mFragment != null) {
            switchFragment(mFragment as CuotibenMainFragment)
        }
        tvTips = tv_cuotiben_tips
    }

    // CommonUtil.onTouchClick is applied to all three items before their click listeners are set.
    private fun onClick() {
        CommonUtil.onTouchClick(ll_item_main)
        CommonUtil.onTouchClick(ll_item_my)
        CommonUtil.onTouchClick(ll_item_saoma)
        // Each tap builds a new CuotibenMainFragment, so switchFragment never sees it as current.
        // Tapping main while on main still swaps in a new page and removes the old one.
        ll_item_main.setOnClickListener {
            mFragment = CuotibenMainFragment()

            if (mFragment != null) {
                switchFragment(mFragment as CuotibenMainFragment)
                switchViewBg(true)
            }
        }
        ll_item_my.setOnClickListener {
            // If newInstance yields the fragment that is already current, switchFragment does
            // nothing and only the tab colours are reset.
            mFragment = CuotibenMyFragment.newInstance
            if (mFragment != null) {
                switchFragment(mFragment as CuotibenMyFragment)
                switchViewBg(false)
            }
        }
        ll_item_saoma.setOnClickListener {
            // The camera screen opens only when all three permissions are granted. A partial grant
            // with isAll false does nothing here, and a denial shows the settings hint.
            CallPermissions.with(this@GKWrongquestionMainActivity)
                .permission(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .request(object : OnPermissionListener {
                    override fun onPermissionResult(granted: List<String>, isAll: Boolean) {
                        if (isAll) {
                            // This assigns the activity's own intent property, so from here on
                            // intent refers to the camera intent rather than the launch intent.
                            intent = Intent(
                                this@GKWrongquestionMainActivity,
                                TakePhotoActivity::class.java
                            )
                            startActivity(intent)
                        }
                    }

                    override fun errorPermission(denied: List<String>, quick: Boolean) {
                        Toast.makeText(
                            this@GKWrongquestionMainActivity,
                            "权限获取失败，请您至设置里面打开相机权限",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        }

    }

    // true marks the main tab as active (main icon on, main text in font_color); false gives the
    // same highlight to the my tab.
    private fun switchViewBg(isAll: Boolean) {
        if (isAll) {
            item_main_img.setImageResource(R.drawable.cuoti_main_on)
            item_my_img.setImageResource(R.drawable.cuoti_my_off)
            item_main_text.setTextColor(resources.getColor(R.color.font_color))
            item_my_text.setTextColor(resources.getColor(R.color.font_gray))
        } else {
            item_main_img.setImageResource(R.drawable.cuoti_main_off)
            item_my_img.setImageResource(R.drawable.cuoti_my_on)
            item_main_text.setTextColor(resources.getColor(R.color.font_gray))
            item_my_text.setTextColor(resources.getColor(R.color.font_color))
        }
    }

    private fun switchFragment(targetFragment: Fragment) {
        // Fragment equality is by reference, so only the same instance counts as already shown.
        if (currentFragment != targetFragment) {
            // A main-tab page is built anew on each tap, so the one left is removed rather than
            // kept hidden; others stay hidden for their next show.
            val leaving = supportFragmentManager.beginTransaction()
            if (currentFragment is CuotibenMainFragment) leaving.remove(currentFragment) else leaving.hide(currentFragment)
            // commitAllowingStateLoss does not throw if the state has already been saved, for
            // example when the login reply arrives while the activity is in the background.
            leaving.commitAllowingStateLoss()
            // Updated before the add so that the next call hides or removes this fragment.
            currentFragment = targetFragment
            // A target not yet in the manager is added to fl_container; one added earlier and
            // later hidden is only shown again.
            if (!targetFragment.isAdded) {
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fl_container, targetFragment)
                    .show(targetFragment)
                    .commitAllowingStateLoss()
            } else {
                supportFragmentManager
                    .beginTransaction()
                    .show(targetFragment)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Drop the saved fragment state so fragments are not restored on recreation
        outState.putParcelable("android:support:fragments", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity call in onCreate.
        GKWrongquestionActivityManager.getInstance().removeActivity(this);
    }
}
