/*
 * Binds one SubjectModel per cell of the subject grid. The name and count are written into two
 * TextViews, and Glide loads the icon into the ImageView. The jump_detail child is registered so
 * that taps on it reach the host's item-child click listener.
 */
package com.nordeza.gkwrongsdk.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nordeza.gkwrongsdk.R
import com.nordeza.gkwrongsdk.model.SubjectModel

class CuotibenMainAdapter(data: MutableList<SubjectModel>) :
	BaseQuickAdapter<SubjectModel, BaseViewHolder>(R.layout.item_cuotiben_subject, data) {
	
	override fun convert(helper: BaseViewHolder, data: SubjectModel) {
		val itemSubject = helper.getView<TextView>(R.id.item_subject_name)
		val itemNumber = helper.getView<TextView>(R.id.item_subject_number)
		val itemImg = helper.getView<ImageView>(R.id.item_subject_img)
		
		itemSubject.text = data.name
		itemNumber.text = "${data.num}"
		Glide.with(mContext).load(data.icon).into(itemImg)
		// Registering this id is what makes CuotibenMainFragment's OnItemChildClickListener fire
		// for that view with the row's position.
		helper.addOnClickListener(R.id.jump_detail)
	}
}
