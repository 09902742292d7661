/*
 * Shows each SubjectModel name in a list where one tapped row is highlighted. A tap stores that
 * row's position in defItem and rebinds every row. It also writes the subject id into
 * UploadContentFragment.map under "xueke" and copies the shown name to the fragment.
 */
package com.nordeza.gkwrongsdk.fragment

import android.view.View
import android.widget.TextView

import com.nordeza.gkwrongsdk.R
import com.nordeza.gkwrongsdk.base.BaseRecyclerAdapter
import com.nordeza.gkwrongsdk.model.SubjectModel

class SubjectAdapter(private val fragment: UploadContentFragment, list: MutableList<SubjectModel>?) : BaseRecyclerAdapter<SubjectModel>(list) {
    override fun getItemLayoutId(viewType:Int): Int {
        return R.layout.layout_item_subject
    }
    fun setDefSelect(position: Int){
        defItem = position
        notifyDataSetChanged()
    }
    override fun convert(viewHolder: BaseVH, viewType: Int, data: SubjectModel?, position: Int) {
        val tvName = viewHolder.getView(R.id.tv_name) as TextView
        tvName.text = data?.name
        // When defItem is -1, both styles are skipped and rows keep whatever look they already
        // have.
        if(defItem!=-1){
            if(defItem==position){
                tvName.setBackgroundResource(R.drawable.cuoti_bg_login_button_select)
                // Throws NullPointerException if the fragment has no activity when the row is
                // bound.
                tvName.setTextColor(fragment.activity?.resources?.getColor(R.color.color_white)?:throw NullPointerException())
            }else{
                tvName.setBackgroundResource(R.drawable.cuoti_bg_login_button)
                tvName.setTextColor(fragment.activity?.resources?.getColor(R.color.font_ff3333)?:throw NullPointerException())
            }
        }
        viewHolder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                setDefSelect(position)
                // A null data item stores the literal text "null" here.
                UploadContentFragment.map.put("xueke","${data?.id}")
                this@SubjectAdapter.fragment.nowSelectSubjectName = tvName.text.toString()
            }
        })
    }
}
