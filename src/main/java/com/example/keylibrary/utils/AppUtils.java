/*
 * Holds static helpers that convert between dp and px using the screen density, and that read the
 * screen's width and height in pixels.
 */
package com.example.keylibrary.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 功能描述：$App工具类
 */

public class AppUtils {
    /**
     * 根据手机的分辨率dp转成为px
     * @param context
     * @param dpValue
     * @return
     */
    public static  int dp2px(Context context, float dpValue) {
        float density = 1;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // If the density can't be read, returns the input unscaled and truncated, as if
            // density were 1.
            return (int) dpValue;
        }
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, for example
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int)(dpValue * density + 0.5f);
    }

    /**
     * 根据手机的分辨来实现px到dp的转换
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dp(Context context, float pxValue) {
        float density = 1;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }
        // Rounds the same way, for example 100px at density 2.75 gives 36.36 + 0.5 = 36.86, cast
        // to 36dp.
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * 获取手机屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getPhoneWidthPixels(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // If the window service is missing, the new DisplayMetrics is never filled and 0 is
        // returned.
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    /**
     * 获取手机屏幕高度
     *
     * @param context
     * @return
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }
}
