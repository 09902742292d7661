/*
 * Small view helpers: one gives a RecyclerView a standard setup, the other gives visual press
 * feedback by dimming a view while it is touched.
 */
package com.nordeza.gkwrongsdk.utils

import android.annotation.SuppressLint
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

object CommonUtil {
    /**
     * 设置recycleview 基本属性
     */
    fun configRecycleView(recyclerView: RecyclerView, layoutManager: RecyclerView.LayoutManager?) {
        recyclerView.layoutManager = layoutManager
        // This tells RecyclerView that adapter changes never resize it, so it can skip a full
        // relayout when items change.
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = DefaultItemAnimator()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun onTouchClick(view: View) {
        // Setting this replaces any touch listener already on the view.
        view.setOnTouchListener { v, event ->
            when (event.action) {
                ACTION_DOWN -> v.alpha = 0.7f
                ACTION_UP, ACTION_CANCEL -> v.alpha = 1f
            }
            // Returning false leaves the event unconsumed, so click and long-click listeners still
            // fire after the alpha change.
            false
        }
    }
}
