/*
 * A TIWWebView subclass that, when built, copies its settings' user agent string into the shared
 * TCICManager config.
 */
package com.tencent.tcic.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.tcic.TCICManager;
import com.tencent.tiw.cache.TIWWebView;

public class BaseWebView extends TIWWebView {

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here with null attributes and style 0, so every instance
     * records its user agent exactly once.
     */
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultWebSettings();
    }

    private void setDefaultWebSettings() {
        String userAgent = getSettings().getUserAgentString();
        TCICManager.getInstance().getConfig().setUserAgent(userAgent);
    }
}
