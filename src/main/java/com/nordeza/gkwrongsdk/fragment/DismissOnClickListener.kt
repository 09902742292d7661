/*
 * Closes the given dialog whenever the view it is attached to is clicked.
 */
package com.nordeza.gkwrongsdk.fragment

import android.app.Dialog
import android.view.View

class DismissOnClickListener(private val dialog: Dialog): View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
