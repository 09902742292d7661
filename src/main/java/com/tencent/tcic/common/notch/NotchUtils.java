/*
 * Checks for a notch through two vendor-specific interfaces: one is a declared system feature, the
 * other a static query found by reflection.
 */
package com.tencent.tcic.common.notch;

import android.content.Context;

/**
 * 刘海屏工具：Android 9 以前各厂商的接口
 */
public class NotchUtils {

    /**
     * OPPO 以系统特性声明刘海屏
     */
    public static boolean hasNotchAtOppo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO 通过 android.util.FtFeature 查询
     */
    public static boolean hasNotchAtVivo(Context context) {
        try {
            Class<?> ftFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            // Any failure of the reflected lookup or call counts as no notch.
            return (boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(null, VivoNotchUtils.VIVO_NOTCH);
        } catch (Exception e) {
            return false;
        }
    }
}
