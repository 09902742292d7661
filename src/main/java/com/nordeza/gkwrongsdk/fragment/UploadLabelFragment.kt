/*
 * Shows a labelling step as four wrapping chip lists. Only the source and reason lists are bound
 * to data, filled by a network call, and tappable. A tap on one of their chips marks it as the
 * only selected row in that list, stores its id and name in this fragment's fields and writes them
 * into the shared UploadContentFragment.map. The view must exist before initView runs, because
 * every lookup goes through requireView. initView wires the buttons, attaches the four adapters
 * and only then starts the request.
 */
package com.nordeza.gkwrongsdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.nordeza.gkwrongsdk.R
import com.nordeza.gkwrongsdk.base.BaseRecyclerAdapter
import com.nordeza.gkwrongsdk.model.ComplementBean
import com.nordeza.gkwrongsdk.model.Reason
import com.nordeza.gkwrongsdk.model.Source
import com.nordeza.gkwrongsdk.netRequest.ObserverCallBack.DesCallBack
import com.nordeza.gkwrongsdk.utils.SPUtils
import com.nordeza.gkwrongsdk.vm.MainVM
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

class UploadLabelFragment : Fragment() {
    companion object {
        /**
         * The instance is built on first access and the same object is handed to every later
         * caller, so its fields keep their values between uses.
         */
        val newInstance: UploadLabelFragment by lazy { UploadLabelFragment() }
    }

    /**
     * Both ids stay 0 until a chip is tapped, and 0 is also the id that is written to the map as
     * the fixed 其他 text.
     */
    var wrongReasonId = 0
    var wrongSourceId = 0
    private var resonName = ""
    private var sourceName = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated without a parent, so the layout_ attributes on the XML root are not
        // applied, and the fragment manager attaches the returned view itself.
        return LayoutInflater.from(activity).inflate(R.layout.fragment_upload_label, null, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs here and not in onCreateView because initView reads views through requireView,
        // which only succeeds once onCreateView has returned a view.
        initView()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    /**
     * The adapters are kept in fields so the network callback can load the source and reason lists
     * after initView has finished.
     */
    private var questionAdapter: BaseRecyclerAdapter<String>? = null
    private var sourceAdapter: BaseRecyclerAdapter<Source>? = null
    private var masteryAdapter: BaseRecyclerAdapter<String>? = null
    private var reasonAdapter: BaseRecyclerAdapter<Reason>? = null
    /**
     * These are the backing lists handed to the adapters, which render whatever these lists hold.
     */
    private val questionData = ArrayList<String>()
    private val sourceData = ArrayList<Source>()
    private val masteryData = ArrayList<String>()
    private val reasonData = ArrayList<Reason>()

    private fun initView() {
        onClick()
        //设置知识点名字
        this.requireView().findViewById<TextView>(R.id.upload_content_grade_text).text =
            UploadContentFragment.zhishidianName

        // Each manager wraps chips into rows and refuses vertical scrolling, leaving scrolling to
        // whatever contains the list.
        val questionLayout = object : FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP) {
            override fun canScrollVertically() = false
        }
        val sourceLayout = object : FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP) {
            override fun canScrollVertically() = false
        }
        val masteryLayout = object : FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP) {
            override fun canScrollVertically() = false
        }
        val reasonLayout = object : FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP) {
            override fun canScrollVertically() = false
        }

        requireView().findViewById<RecyclerView>(R.id.label_select_question_rv).layoutManager = questionLayout
        questionAdapter = object : BaseRecyclerAdapter<String>(questionData) {
            override fun getItemLayoutId(viewType: Int): Int = R.layout.layout_item_subject

            // Nothing is bound here, so rows show only what layout_item_subject holds by default.
            override fun convert(viewHolder: BaseVH?, viewType: Int, data: String?, position: Int) {

            }
        }
        requireView().findViewById<RecyclerView>(R.id.label_select_question_rv).adapter = questionAdapter

        requireView().findViewById<RecyclerView>(R.id.label_question_form_rv).layoutManager = sourceLayout

        sourceAdapter = object : BaseRecyclerAdapter<Source>(sourceData) {
            override fun getItemLayoutId(viewType: Int): Int = R.layout.layout_item_subject

            override fun convert(viewHolder: BaseVH, viewType: Int, data: Source?, position: Int) {
                viewHolder.getView<TextView>(R.id.tv_name).run {
                    text = data?.name
                    // defItem is -1 until a chip is tapped, and while it is, rows keep the look
                    // from the item layout. After a tap, the selected row gets the highlighted
                    // background and white text, and every other row is set back to the plain
                    // style. That reset matters because rows are recycled.
                    if (defItem != -1) {
                        if (defItem == position) {
                            setBackgroundResource(R.drawable.cuoti_bg_login_button_select)
                            setTextColor(activity?.resources!!.getColor(R.color.color_white))
                        } else {
                            setBackgroundResource(R.drawable.cuoti_bg_login_button)
                            setTextColor(activity?.resources!!.getColor(R.color.font_ff3333))
                        }
                    }

                    // The listener captures this row's position and data, so it is replaced on
                    // every bind.
                    viewHolder.itemView.setOnClickListener {
                        setDefSelect(position)
                        wrongSourceId = data!!.id
                        sourceName = data!!.name
                        // Id 0 is sent as the fixed 其他 text instead of a number, and any other id
                        // is sent as its decimal string, so id 7 becomes "7". The map key keeps
                        // the worng spelling, so every reader must use it exactly as written.
                        if (wrongSourceId==0){
                            UploadContentFragment.map["worngSourceId"]="其他"
                        }else{
                            UploadContentFragment.map["worngSourceId"]=data.id.toString()
                        }
                        UploadContentFragment.map["worngSource"] = data!!.name
                    }
                }
            }

            // Storing the new position and rebinding every row is what clears the highlight from
            // the row tapped before.
            fun setDefSelect(position: Int) {
                defItem = position
                notifyDataSetChanged()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.label_question_form_rv).adapter = sourceAdapter

        requireView().findViewById<RecyclerView>(R.id.label_mastery_rv).layoutManager = masteryLayout
        masteryAdapter = object : BaseRecyclerAdapter<String>(masteryData) {
            override fun getItemLayoutId(viewType: Int): Int = R.layout.layout_item_subject

            override fun convert(viewHolder: BaseVH?, viewType: Int, data: String?, position: Int) {

            }
        }
        requireView().findViewById<RecyclerView>(R.id.label_mastery_rv).adapter = masteryAdapter

        requireView().findViewById<RecyclerView>(R.id.label_wrong_reason_rv).layoutManager = reasonLayout
        reasonAdapter = object : BaseRecyclerAdapter<Reason>(reasonData) {
            override fun getItemLayoutId(viewType: Int): Int = R.layout.layout_item_subject
            // This list uses the same single-selection scheme as the source list, tracked
            // separately through this adapter's own defItem.
            fun setDefSelect(position: Int) {
                defItem = position
                notifyDataSetChanged()
            }

            override fun convert(viewHolder: BaseVH, viewType: Int, data: Reason?, position: Int) {
                viewHolder.getView<TextView>(R.id.tv_name).run {
                    text = data?.name
                    if (defItem != -1) {
                        if (defItem == position) {
                            setBackgroundResource(R.drawable.cuoti_bg_login_button_select)
                            setTextColor(activity?.resources!!.getColor(R.color.color_white))
                        } else {
                            setBackgroundResource(R.drawable.cuoti_bg_login_button)
                            setTextColor(activity?.resources!!.getColor(R.color.font_ff3333))
                        }
                    }

                    viewHolder.itemView.setOnClickListener {
                        setDefSelect(position)
                        wrongReasonId = data!!.id
                        resonName = data.name
                        // The mapping is the same as for sources: id 0 becomes 其他, and other ids
                        // become their string form.
                        if (wrongReasonId==0){
                            UploadContentFragment.map["worngReasonId"]="其他"
                        }else{
                            UploadContentFragment.map["worngReasonId"]=data.id.toString()
                        }
                        UploadContentFragment.map["worngReason"] = data.name
                    }
                }

            }
        }
        requireView().findViewById<RecyclerView>(R.id.label_wrong_reason_rv).adapter = reasonAdapter
        // The request starts last, once both adapters are assigned, so the callback finds them
        // non-null.
        requestCome()
    }

    private fun requestCome(){
        // Token and channel are read through SPUtils under fixed keys and passed unchanged to the
        // request.
        val token = SPUtils.getInstance(activity).getString("cuoti_sdk_token")
        val channel = SPUtils.getInstance(activity).getString("cuoti_sdk_channel")
        MainVM.getReasonOrSourceList(token,channel,object :DesCallBack<ComplementBean>{
            override fun success(any: ComplementBean) {
                // the screen was left before the answer came
                if (view == null) return
                //拿取出处
                sourceAdapter?.setDataList(any.source)
                // The last entry of the reply is dropped after loading, so a reply with four
                // sources shows only the first three.
                sourceAdapter?.remove(any.source.size-1)
                // Setting the adapter again makes the RecyclerView drop its current rows and bind
                // the new list.
                requireView().findViewById<RecyclerView>(R.id.label_question_form_rv).adapter = sourceAdapter

                //拿取原因
                reasonAdapter?.setDataList(any.reason)
                reasonAdapter?.remove(any.reason.size-1)
                requireView().findViewById<RecyclerView>(R.id.label_wrong_reason_rv).adapter = reasonAdapter


            }

            // Failures are ignored, so both lists stay empty and no source or reason can be
            // chosen.
            override fun failed(e: Throwable) {

            }

        })


    }

    private fun onClick() {
        // The next button's listener is given this fragment, while the grade button shares a
        // single listener object that takes no arguments.
        requireView().findViewById<TextView>(R.id.upload_label_next).setOnClickListener(UploadLabelClickListener(this))
        requireView().findViewById<Button>(R.id.upload_content_grade_select).setOnClickListener(GradeSelectClickListener)

    }

    private fun addInfo() {
        // i % 1 is always 0, so questionData gets all 15 entries while masteryData gets only
        // multiples of 3: 3, 6, 9, 12, 15.
        for (i in 1..15) {
            if (i % 1 == 0) {
                questionData.add("测试data1-$i")
            }
            if (i % 3 == 0) {

                masteryData.add("测试data3-$i")
            }
        }
    }

}
