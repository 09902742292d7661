/*
 * Shows a progress spinner that the back key cannot close, so the caller must dismiss it.
 */
package com.nordeza.gkwrongsdk.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
