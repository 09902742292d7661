/*
 * A dialog in the LogingDialog style that shows one message in a partly transparent window.
 * setCancelable(false) runs last, so the back key is handled by the onKeyDown override instead of
 * the default cancel.
 */
package com.nordeza.gkenglishhear.aar.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.nordeza.gkenglishhear.aar.R;

/**
 * 自定义Dialog
 */

public class TipDialog extends Dialog {

    private String message;

    public TipDialog(Context context, String message) {
        super(context, R.style.LogingDialog);
        this.message = message;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_view);
        TextView tVcontent = (TextView) findViewById(R.id.tvcontent);
        tVcontent.setText(message);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // An alpha of 0.8 makes the whole dialog window 80 percent opaque.
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        setCancelable(false);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key event; only back while the dialog is showing does
        // anything, and it dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
        }
        return true;
    }
}
