/*
 * Shows the subject grid for the grade stored in SPUtils and lets the user change the grade. When
 * the view is created it reads the stored grade, shows a loading dialog and fetches subject counts
 * through MainVM, then refills strList, the list handed to mainAdapter and indexed by the click
 * handler. Tapping the title opens GradeSelectActivity. A sticky MessageEvent with status 101 then
 * sends the new grade to MainVM, and on success the grade is saved, the title updated and the
 * subjects fetched again. onResume also rereads the stored grade and fetches again.
 */
package com.nordeza.gkwrongsdk.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nordeza.gkwrongsdk.GKWrongquestionDataFactory
import com.nordeza.gkwrongsdk.R
import com.nordeza.gkwrongsdk.WebViewActivity
import com.nordeza.gkwrongsdk.adapter.CuotibenMainAdapter
import com.nordeza.gkwrongsdk.base.BaseRecyclerAdapter
import com.nordeza.gkwrongsdk.model.MessageEvent
import com.nordeza.gkwrongsdk.model.SubjectCount
import com.nordeza.gkwrongsdk.model.SubjectModel
import com.nordeza.gkwrongsdk.netRequest.ObserverCallBack.DesCallBack
import com.nordeza.gkwrongsdk.ui.GradeSelectActivity
import com.nordeza.gkwrongsdk.utils.CommonUtil
import com.nordeza.gkwrongsdk.utils.SPUtils
import com.nordeza.gkwrongsdk.utils.view.LoadingDialog
import com.nordeza.gkwrongsdk.vm.MainVM

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CuotibenMainFragment : Fragment() {
	private var rootView: View? = null
	/**
	 * Stays -1 until onClick or onResume copies a stored id. It is passed to GradeSelectActivity
	 * as the current selection.
	 */
	var nowSelectGradeId = -1 //当前选中的年级id
	var nowSelectGradeName = "选择年级" //当前选中的年级名称
	private var adapter: BaseRecyclerAdapter<SubjectModel>? = null
	private var mainAdapter: CuotibenMainAdapter? = null
	/**
	 * Set in onCreateView, so onClick and requestSubjectAll, which both use it, can only run after
	 * that.
	 */
	lateinit var loading: LoadingDialog
	
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		val view = LayoutInflater.from(activity).inflate(R.layout.fragment_cuotiben_main, null, false)
		loading = LoadingDialog(activity)
		// a view made again (back from the back stack) keeps the one registration
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this)
		}
		return view
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		
		// A stored value of 0 hides the back arrow. Any other value leaves it shown, and a tap on
		// it finishes the host activity.
		if (SPUtils.getInstance(activity).getInt("cuoti_sdk_icon") == 0) {
			requireView().findViewById<ImageView>(R.id.top_back).visibility = View.GONE
		}
		requireView().findViewById<ImageView>(R.id.top_back).setOnClickListener(object : View.OnClickListener{
			override fun onClick(view: View?) {
				activity?.finish()
			}
		})
		// Runs here because initView uses requireView(), which only works once onCreateView has
		// returned the view.
		initView()
	}
	
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		
	}
	
	private fun initView() {
		Log.i("GKWrong", "==========GKWrong loading==========")
		
		onClick()
		setting()
	}
	
	/**
	 * Builds the two-column grid. The adapter gets strList, and the click handler reads
	 * strList[position], so a tap on row 3 opens the page for strList[3].id.
	 */
	private fun setting() {
		CommonUtil.configRecycleView(requireView().findViewById<RecyclerView>(R.id.rv_cuotiben_subject), GridLayoutManager(activity,2))
		mainAdapter = CuotibenMainAdapter(strList).apply {
			this?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
				override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
					val intent = Intent(activity, WebViewActivity::class.java)
					intent.putExtra("url", "https://cuotiben.example/subject/" + strList[position].id)
					startActivityForResult(intent,100)
				}
			})
		}
		
		requireView().findViewById<RecyclerView>(R.id.rv_cuotiben_subject).adapter = mainAdapter
		requireView().findViewById<RecyclerView>(R.id.rv_cuotiben_subject).isNestedScrollingEnabled = false
	}
	
	
	/**
	 * CycleInterpolator(10F) gives sin(2π·10·t). The x offset therefore swings between -20 and 20
	 * px ten times within 2000 ms, one cycle every 200 ms.
	 */
	private fun shakeAnimation(): Animation {
		val translateAnimation = TranslateAnimation(
			0F, 20F, 0F,
			0F
		)
		translateAnimation.interpolator = CycleInterpolator(10F)
		translateAnimation.duration = (2000).toLong()
		return translateAnimation
	}
	
	/**
	 * Public way to rerun onClick: reread the stored grade, show loading, fetch again and rebind
	 * the title tap.
	 */
	fun re(){
		onClick()
	}
	
	private fun onClick() {
		// -1 in storage means no grade has been saved, so the field defaults stay.
		if (SPUtils.getInstance(activity).getInt("cuoti_grade_id") != -1){
			nowSelectGradeId = SPUtils.getInstance(activity).getInt("cuoti_grade_id")
			nowSelectGradeName = SPUtils.getInstance(activity).getString("cuoti_grade_name")
		}
		
		// Either callback of requestSubjectAll dismisses this dialog.
		loading.show()
		requestSubjectAll()
		
		requireView().findViewById<TextView>(R.id.top_title_select).text = nowSelectGradeName
		// Each call replaces the earlier listener, so repeated calls to onClick still leave a
		// single handler.
		requireView().findViewById<TextView>(R.id.top_title_select).setOnClickListener{
			val intent = Intent(activity, GradeSelectActivity::class.java)
			intent.putExtra("cuoti_grade_id",nowSelectGradeId)
			intent.putExtra("cuoti_grade_name",nowSelectGradeName)
			startActivityForResult(intent,100)
		}
	}
	
	
	/**
	 * Sends the stored token and channel, not the grade. On success it notifies the data factory's
	 * main-refresh listener, then replaces the list contents.
	 */
	private fun requestSubjectAll() {
		MainVM.getSubjectsCount(SPUtils.getInstance(activity).getString("cuoti_sdk_token"), SPUtils.getInstance(activity).getString("cuoti_sdk_channel"), object : DesCallBack<SubjectCount> {
			
			override fun success(any: SubjectCount) {
				Log.i("GKWrong", "==========GKWrong已加载完成==========")
				GKWrongquestionDataFactory.getInstance().notifyGKWrongquestionRefreshMainDataListener()
				// Cleared and refilled in place because mainAdapter was built on strList; the click
				// handler also indexes strList by position.
				strList.clear()
				strList.addAll(any.subjects)
				// initView has normally built mainAdapter already. This branch only builds it if
				// that has not happened.
				if (mainAdapter == null){
					setting()
				}else{
					mainAdapter?.notifyDataSetChanged()
				}
				loading.dismiss()
			}
			
			override fun failed(e: Throwable) {
				Log.d("TAG", e.message ?: "")
				Log.i("GKWrong", "==========GKWrong 获取首页数据失败==========")
				loading.dismiss()
			}
		})
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
	}
	
	
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)//接收粘性事件，在主线程处理
	fun OnMessageEvent(event: String) {
		if (event == "upload_success") {
			
		}
		
		if (event == "close_h5") { //关闭h5页面
		}
	}
	
	/**
	 * Runs after onViewCreated, so on first show the subjects are requested from both onClick and
	 * here. A non-null stored name brings in a grade saved while another screen was in front.
	 */
	override fun onResume() {
		super.onResume()
		
		if (SPUtils.getInstance(activity).getString("cuoti_grade_name") != null){
			requireView().findViewById<TextView>(R.id.top_title_select).text = SPUtils.getInstance(activity).getString("cuoti_grade_name")
			nowSelectGradeId = SPUtils.getInstance(activity).getInt("cuoti_grade_id")
			nowSelectGradeName = SPUtils.getInstance(activity).getString("cuoti_grade_name")
		}
		requestSubjectAll()
	}
	
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)//接收粘性事件，在主线程处理
	fun OnMessageEvent(event: MessageEvent) {
		// The id and name are passed unchanged. The stored grade changes only once updateApi3User
		// succeeds.
		if (event.status == 101) { //选择年级后更新用户年级
			requestSelectGrade(event.id, event.name)
		}
	}
	
	override fun onDestroy() {
		super.onDestroy()
		// Pairs with the register in onCreateView. It runs once per fragment instance, even when
		// the view has been rebuilt several times.
		EventBus.getDefault().unregister(this)
	}
	
	/**
	 * Sends two separate updates with the token and its part before the first '.': token "abc.def"
	 * gives "abc". Only updateApi3User's result is acted on. Success saves the id and name, sets
	 * the title, notifies the factory's refresh listener and fetches again; failure shows the
	 * error as a toast. selectLoading is its own dialog, apart from loading.
	 */
	private fun requestSelectGrade(id: Int, name: String) {
		var token = SPUtils.getInstance(activity).getString("cuoti_sdk_token")
		val selectLoading = LoadingDialog(activity)
		selectLoading.show()
		MainVM.updateUser(token, token.substring(0, token.indexOf(".")), id, object : DesCallBack<Any> {
			override fun success(any: Any) {
			
			}
			
			override fun failed(e: Throwable) {
			
			}
		})
		
		MainVM.updateApi3User(token, token.substring(0, token.indexOf(".")), id, object : DesCallBack<Any> {
			override fun success(any: Any) {
				SPUtils.getInstance(activity).put("cuoti_grade_id",id)
				SPUtils.getInstance(activity).put("cuoti_grade_name",name)
				// nowSelectGradeId is not set here. onResume or onClick later reads it back from
				// SPUtils.
				nowSelectGradeName = name
				
				requireView().findViewById<TextView>(R.id.top_title_select).text = nowSelectGradeName
				GKWrongquestionDataFactory.getInstance().notifyGKWrongquestionRefreshListener()
				selectLoading.dismiss()
				// Fetches again only after the new grade has been stored.
				requestSubjectAll()
			}
			
			@SuppressLint("WrongConstant")
			override fun failed(e: Throwable) {
				// The literal 0 is Toast.LENGTH_SHORT. Passing a plain int is why WrongConstant is
				// suppressed.
				Toast.makeText(activity, e.message, 0).show()
				selectLoading.dismiss()
			}
		})
	}
	
	/**
	 * Initialized along with the instance, before any lifecycle call. Its contents are replaced
	 * only in requestSubjectAll's success callback.
	 */
	private var strList: MutableList<SubjectModel> = mutableListOf()
	
}
