/*
 * Extension properties on Activity that look up views of a layout by resource id. Each read calls
 * findViewById again, with nothing cached. A read made before setContentView, or on an activity
 * whose layout lacks that id, does not find the view.
 */
package kotlinx.android.synthetic.main.cuoti_activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.nordeza.gkwrongsdk.R

/**
 * The views of layout cuoti_activity_main that GKWrongquestionMainActivity uses by their ids, as
 * Kotlin Android Extensions declared them.
 */
val Activity.ll_item_main: LinearLayout get() = findViewById(R.id.ll_item_main)
val Activity.ll_item_my: LinearLayout get() = findViewById(R.id.ll_item_my)
val Activity.ll_item_saoma: LinearLayout get() = findViewById(R.id.ll_item_saoma)
val Activity.iv_item_saomao: ImageView get() = findViewById(R.id.iv_item_saomao)
val Activity.tv_cuotiben_tips: TextView get() = findViewById(R.id.tv_cuotiben_tips)
val Activity.item_main_img: ImageView get() = findViewById(R.id.item_main_img)
val Activity.item_my_img: ImageView get() = findViewById(R.id.item_my_img)
val Activity.item_main_text: TextView get() = findViewById(R.id.item_main_text)
val Activity.item_my_text: TextView get() = findViewById(R.id.item_my_text)
