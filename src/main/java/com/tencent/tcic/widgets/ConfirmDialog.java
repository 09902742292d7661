/*
 * A two-button confirm dialog in the BaseMenuDialog style that shows a title and message and
 * passes OK and cancel taps to an optional OnOptionListener. The constructor inflates the layout
 * and wires the buttons. Callers then set texts with setMessageAndOption and a listener. Last,
 * show() sizes and places the window before displaying it. The buttons never dismiss the dialog
 * themselves; it closes on back, on an outside touch, or when the listener dismisses it.
 */
package com.tencent.tcic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tcic.R;

public class ConfirmDialog extends Dialog {

    public static final String TAG = "ConfirmDialog";
    
    /**
     * Both offsets are fixed at 0 in the constructor and act as the base for the window's x and y
     * in show().
     */
    public final int xOffset;
    public final int yOffset;

    public OnOptionListener onOptionListener;

    public TextView tvTitle;
    public TextView tvMessage;
    public Button btnOk;
    public Button btnCancel;

    public ConfirmDialog(Context context) {
        super(context, R.style.BaseMenuDialog);

        Window window = getWindow();
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's bounds reach the windows behind
        // it instead of being consumed by the dialog.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_option_layout);

        tvTitle = (TextView) findViewById(R.id.tv_confirm_dialog_title);
        tvMessage = (TextView) findViewById(R.id.tv_confirm_dialog_message);

        btnOk = (Button) findViewById(R.id.btn_ok);
        // A click only notifies the listener, so the dialog stays open unless the listener
        // dismisses it.
        btnOk.setOnClickListener(v -> {
            if (onOptionListener != null) {
                onOptionListener.onConfirmClick();
            }
        });
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> {
            if(onOptionListener != null) {
                onOptionListener.onCancelClick();
            }
        });

        xOffset = 0;
        yOffset = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch reported as outside the window closes the dialog, and the event is still
        // reported as not handled.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        return false;
    }

    public void setMessageAndOption(String title, String message, String positiveButtonText, String negativeButtonText) {
        tvTitle.setText(title);
        tvMessage.setText(message);
        btnOk.setText(positiveButtonText);
        btnCancel.setText(negativeButtonText);
    }

    public void setOnOptionListener(OnOptionListener optionListener) {
        onOptionListener = optionListener;
    }

    @Override
    public void show() {
        WindowManager.LayoutParams lps = getWindow().getAttributes();
        Display position = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        position.getSize(size);

        // Width is 60% of the display width and the window is pushed down by 11% of the display
        // height; for a 1080x1920 display, width is 648 and y is 21120/100 = 211.
        lps.width = size.x * 6 / 10;
        lps.x = xOffset;
        lps.y = yOffset + size.y * 11 / 100;

        getWindow().setAttributes(lps);
        
        super.show();
    }

    public interface OnOptionListener {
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
