/*
 * A view whose measured height is the system status bar height and whose width is whatever the
 * parent offers. The height is read from the platform dimen resource and cached in a static field
 * that all instances share.
 */
package com.nordeza.gkenglishhear.aar.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class GKStatusBarView extends View {
    private static int statusBarHeight;

    public GKStatusBarView(Context context) {
        this(context, null);
    }


    public GKStatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On releases before KitKat the constructor skips the lookup, so the height stays 0 unless
        // getStatusBarHeight is called directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = getStatusBarHeight(context);
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {

        // A cached 0 means the value was not found yet, so the lookup repeats on every call until
        // the resource id resolves.
        if (statusBarHeight == 0) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = res.getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec from the parent is ignored and only its width size is kept.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), statusBarHeight);
    }
}
