/*
 * Answers whether an OPPO device has a notch by delegating to NotchUtils.hasNotchAtOppo.
 */
package com.tencent.tcic.common.notch;

import android.content.Context;

/**
 * 刘海屏工具
 */
public class OppoNotchUtils {

    /**
     * OPPO的系列机型判断是否有刘海屏
     */
    public static boolean hasNotch(Context context) {
        return NotchUtils.hasNotchAtOppo(context);
    }

}
