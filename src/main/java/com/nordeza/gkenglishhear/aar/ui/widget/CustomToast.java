/*
 * Builds a Toast whose view is an inflated custom layout holding a text view and an icon. Callers
 * set the text, icon visibility, duration and a position offset before calling show. The static
 * factory applies all four settings in one call, and the setters can also be used one by one on
 * the same instance.
 */
package com.nordeza.gkenglishhear.aar.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordeza.gkenglishhear.aar.R;

/**
 * 自定义Toast
 */

public class CustomToast {
    Toast toast;
    TextView toastText;
    ImageView successIcon;

    public CustomToast(Context context) {
        toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.gkenglish_custom_layout, null);
        toastText = (TextView) layout.findViewById(R.id.toast_text);
        successIcon = (ImageView) layout.findViewById(R.id.success_iv);
        toast.setView(layout);
    }

    public static CustomToast makeToast(Context context, CharSequence text, int duration, int x, int y, int isShowIcon) {
        CustomToast result = new CustomToast(context);
        result.setText(text);
        result.setIconVisibility(isShowIcon);
        result.setDuration(duration);
        result.setPosition(x, y);
        return result;
    }


    public void show() {
        toast.show();
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    //位置 0 是居中
    public void setPosition(int x, int y) {
        // Offsets are measured from the screen center, so (0, 0) centers the toast and (0, 200)
        // moves it 200 pixels down.
        toast.setGravity(Gravity.CENTER, x, y);
    }

    public void setText(CharSequence text) {
        toastText.setText(text);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and passes it straight to
     * the icon.
     */
    public void setIconVisibility(int isShow) {
        successIcon.setVisibility(isShow);
    }

}
