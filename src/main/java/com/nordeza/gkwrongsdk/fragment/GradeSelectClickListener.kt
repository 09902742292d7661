package com.nordeza.gkwrongsdk.fragment

import android.content.Intent
import android.view.View
import com.nordeza.gkwrongsdk.ui.GradeSelectActivity
import com.nordeza.gkwrongsdk.utils.SPUtils

/**
 * Opens the grade picker with the saved grade; the pick reaches the upload screen as a MessageEvent.
 */
object GradeSelectClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(v.context, GradeSelectActivity::class.java)
        // Both values are read from SPUtils under the same keys the extras use, so the picker
        // opens on the saved choice.
        intent.putExtra("cuoti_grade_id", SPUtils.getInstance(v.context).getInt("cuoti_grade_id"))
        intent.putExtra("cuoti_grade_name", SPUtils.getInstance(v.context).getString("cuoti_grade_name"))
        v.context.startActivity(intent)
    }
}
