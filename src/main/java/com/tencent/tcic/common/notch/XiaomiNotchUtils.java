/*
 * Queries and enables notch use through a hidden system method and a vendor-only Window method,
 * both called by reflection. Any failure gives false or leaves the window unchanged.
 */
package com.tencent.tcic.common.notch;

import android.content.Context;
import android.view.Window;

/**
 * 小米刘海屏
 */
public class XiaomiNotchUtils {
    /** 小米：竖屏与横屏都使用刘海区域 */
    public static final int FLAG_NOTCH = 0x00000100 | 0x00000200 | 0x00000400;

    public static boolean hasNotch(Context context) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            // Reads the property with a default of 0, so only a stored value of exactly 1 counts
            // as a notch.
            return (int) systemProperties.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        try {
            Window.class.getMethod("addExtraFlags", int.class).invoke(window, FLAG_NOTCH);
        } catch (Exception e) {
            // not a MIUI system
        }
    }
}
