/*
 * Reports whether a VIVO device has a notch by delegating entirely to NotchUtils.hasNotchAtVivo,
 * and exposes two bit flag constants.
 */
package com.tencent.tcic.common.notch;

import android.content.Context;

/**
 * 刘海屏工具
 * <p>
 * VIVO系列机型判断是否有刘海屏
 */
public class VivoNotchUtils {

    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海

    public static final int VIVO_FILLET = 0x00000008;//是否有圆角

    /**
     * VIVO系列机型判断是否有刘海屏
     */
    public static boolean hasNotch(Context context) {
        return NotchUtils.hasNotchAtVivo(context);
    }
}
