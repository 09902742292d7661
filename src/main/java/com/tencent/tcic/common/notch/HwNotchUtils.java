/*
 * Reaches a vendor's notch interfaces through reflection, so the class loads on any device. Where
 * the vendor classes are missing, the lookups throw and each method returns false or does nothing.
 */
package com.tencent.tcic.common.notch;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 华为刘海屏
 */
public class HwNotchUtils {
    /** 华为：窗口可以延伸到刘海区域 */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static boolean hasNotch(Context context) {
        try {
            Class<?> sizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // invoke with a null target calls the static method, and its boxed result is unboxed
            // here.
            return (boolean) sizeUtil.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class<?> paramsEx = Class.forName("com.huawei.android.view.LayoutParamsEx");
            // Wraps the window's live attributes so the added flag lands in them; updateViewLayout
            // then applies them to the decor view.
            Object ex = paramsEx.getConstructor(WindowManager.LayoutParams.class).newInstance(layoutParams);
            paramsEx.getMethod("addHwFlags", int.class).invoke(ex, FLAG_NOTCH_SUPPORT);
            window.getWindowManager().updateViewLayout(window.getDecorView(), layoutParams);
        } catch (Exception e) {
            // not a Huawei system
        }
    }
}
