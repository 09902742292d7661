/*
 * Base screen for the SDK's activities: onCreate lays content under a transparent status bar,
 * registers the activity with ActivityStack and, when the is_protect_eyes preference is stored as
 * true, adds a tinted full-screen overlay window. onResume records the activity in
 * SdkEnvironment.currentActivity, and onDestroy unregisters it and removes the overlay.
 */
package com.nordeza.gkenglishhear.aar.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.nordeza.gkenglishhear.aar.R;
import com.nordeza.gkenglishhear.aar.SdkEnvironment;
import com.nordeza.gkenglishhear.aar.download.AppPrefs;
import com.nordeza.gkenglishhear.aar.download.CommonUtils;
import com.nordeza.gkenglishhear.aar.stack.ActivityStack;

public class BaseActivity extends AppCompatActivity {

    private WindowManager windowManager = null;
    private View eyeProtectionView = null;
    protected String themeColor;


    protected boolean isLightColor(int color) {
        // Luminance at or above 0.5 counts as light; white is 1.0 and black is 0.0.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Content is laid out behind the status bar, and the insets stay stable while the bars
        // change.
        decorView.setSystemUiVisibility(option);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //状态栏背景设置为透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which is
            // set just above.
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        ActivityStack.getInstance().push(this);

        if (AppPrefs.getInstance(this).contains("is_protect_eyes") && AppPrefs.getInstance(this).getBoolean("is_protect_eyes")) {
            windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //在21以上版本，通知栏设置为指定颜色
                getWindow().setStatusBarColor(getResources().getColor(R.color.protect_eye));
            }
            // Must hold a string that Color.parseColor accepts, such as #RRGGBB, or parseColor
            // throws.
            themeColor = AppPrefs.getInstance(this).getString("tab_gk_color");
            if (isLightColor(Color.parseColor(themeColor))) {
                // Each call replaces the whole flag set, so this branch drops the layout flags set
                // above; a light theme color gets dark status icons.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                //0 表示非LIGHT
                getWindow().getDecorView().setSystemUiVisibility(0);
            }

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    //不获取焦点、不接收触摸、全屏
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);

            // Anchored to the bottom and raised by y = 10 pixels.
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.y = 10;

            //护眼遮罩层
            TextView textView = new TextView(this);
            // getGradientColor(30) gives argb(67, 128, 116, 37), a translucent tint that touches
            // pass through.
            textView.setBackgroundColor(CommonUtils.getGradientColor(30));

            windowManager.addView(textView, layoutParams);
            // Set only after addView returns, so onDestroy removes only a view that was added;
            // windowManager is always set when this is.
            eyeProtectionView = textView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // the overlay's window goes with the activity
        if (eyeProtectionView != null) {
            windowManager.removeView(eyeProtectionView);
            eyeProtectionView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume overwrites the field, so it names the most recently resumed BaseActivity.
        SdkEnvironment.currentActivity = this;
    }

}
