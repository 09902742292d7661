/*
 * A notice dialog with a title, a message, an OK button and an optional cancel button. Each button
 * first dismisses the dialog and then calls the optional OnInformListener. Back presses and the
 * built-in touch-outside cancel are disabled, but the window watches outside touches, and
 * onTouchEvent dismisses on ACTION_OUTSIDE. Texts are set with either setMessageAndOption overload
 * before show(), which makes the window 40% of the display width.
 */
package com.tencent.tcic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tcic.R;

import java.util.List;

public class InformDialog extends Dialog {

    public static final String TAG = "InformDialog";

    public final int xOffset;
    public final int yOffset;

    public OnInformListener onInformListener;

    public TextView tvTitle;
    public TextView tvMessage;
    public Button btnOk;
    public Button btnCancel;

    public InformDialog(Context context) {
        super(context, R.style.BaseMenuDialog);

        Window window = getWindow();
        // FLAG_WATCH_OUTSIDE_TOUCH makes the window receive ACTION_OUTSIDE events for touches
        // beyond its bounds, and onTouchEvent relies on these events.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // With cancelling turned off, the back key does nothing, so only the buttons or an outside
        // touch through onTouchEvent close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_inform_layout);

        tvTitle = (TextView) findViewById(R.id.tv_confirm_dialog_title);
        tvMessage = (TextView) findViewById(R.id.tv_confirm_dialog_message);

        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(v -> {
            // Dismissing before the callback means the listener runs with the dialog already
            // closed and needs no dismiss of its own.
            dismiss();
            if (onInformListener != null) {
                onInformListener.onConfirmClick();
            }
        });
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> {
            dismiss();
            if (onInformListener != null) {
                onInformListener.onCancelClick();
            }
        });

        xOffset = 0;
        yOffset = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        return false;
    }

    /**
     * 文本提示框：设置标题、内容和确定按钮文字
     */
    public void setMessageAndOption(String title, String message, String positiveButtonText) {
        // This overload leaves the cancel button's visibility and text as they were.
        tvTitle.setText(title);
        tvMessage.setText(message);
        btnOk.setText(positiveButtonText);
    }

    /**
     * 文本提示框：有两个按钮，分别是确定和取消 <br>
     * （数组顺序 0-确定 1-取消,如果只有一个按钮取消按钮会被隐藏）
     */
    public void setMessageAndOption(String title, String message, List<String> textList) {
        tvTitle.setText(title);
        tvMessage.setText(message);
        // A null list leaves the button texts and visibility unchanged, and a non-null list must
        // hold at least one entry for get(0). For example, ["OK"] hides cancel, while ["OK",
        // "Cancel"] shows both buttons.
        if (textList != null) {
            btnOk.setText(textList.get(0));
            if (textList.size() > 1) {
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText(textList.get(1));
            } else {
                btnCancel.setVisibility(View.GONE);
            }
        }
    }

    public void setOnInformListener(OnInformListener optionListener) {
        onInformListener = optionListener;
    }

    @Override
    public void show() {
        WindowManager.LayoutParams lps = getWindow().getAttributes();
        Display position = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        position.getSize(size);

        // For a 1080-pixel-wide display this gives 432; unlike the confirm dialog, no vertical
        // offset is added.
        lps.width = size.x * 4 / 10;
        lps.x = xOffset;

        getWindow().setAttributes(lps);

        super.show();
    }

    public interface OnInformListener {
        /**
         * choose cancle button
         */
        void onCancelClick();

        /**
         * choose confirm button
         */
        void onConfirmClick();
    }

}
