/*
 * A WebView with a thin horizontal progress bar added as a child view. The bar is exposed through
 * getProgressbar so callers can update it. Scroll changes move it so it stays at the top edge of
 * the visible area.
 */
package com.nordeza.gkenglishhear.aar.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.nordeza.gkenglishhear.aar.R;

public class ProgressWebView extends WebView {
    private ProgressBar progressBar;
    public ProgressWebView(Context context) {
        super(context, null);
        initProgressBar(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressBar(context);
    }

    /**
     * 初始化自定义进度条
     */
    private void initProgressBar(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar fills the view's width, is 8 pixels tall and starts at (0, 0) of the content.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 8, 0, 0));
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);
    }

    public ProgressBar getProgressbar() {
        return progressBar;
    }
    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar
                .getLayoutParams();
        // Child positions are in content coordinates, so copying the scroll offset keeps the bar
        // on screen: after scrolling to y = 300 the bar is placed at y = 300, the top of what is
        // visible.
        lp.x = scrollX;
        lp.y = scrollY;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

}
