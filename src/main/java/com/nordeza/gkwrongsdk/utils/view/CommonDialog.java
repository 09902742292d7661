/*
 * Builds a prompt dialog in code: a vertical layout holds the message text and a row with a cancel
 * button and a confirm button. Each setter returns the dialog, so calls can be chained. A click
 * goes to whatever listener is set when the click happens, so the listener can be set before or
 * after show().
 */
package com.nordeza.gkwrongsdk.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：一段文字，确定和取消（setSingle(true) 时只有确定）
 */
public class CommonDialog extends Dialog {
    private final TextView message;
    private final Button negative;
    private OnClickBottomListener listener;

    public CommonDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; at density 2.0 this gives 32.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        message = new TextView(context);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        negative.setText("取消");
        // With no listener a click does nothing, and neither button closes the dialog on its own.
        negative.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNegtiveClick();
            }
        });
        Button positive = new Button(context);
        positive.setText("确定");
        positive.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPositiveClick();
            }
        });
        // Zero width with weight 1 gives each visible button an equal share of the row.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public CommonDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        // GONE rather than INVISIBLE, so the confirm button then fills the whole row.
        negative.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
