/*
 * Base for the one-tap sign-in page's style settings. The constructor keeps the activity, its
 * application context and the auth helper, and subclasses implement configAuthPage. initSwitchView
 * gives them a ready-made text view for changing the sign-in method.
 */
package com.example.keylibrary.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.keylibrary.utils.AppUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 一键登录授权页样式基类
 */
public abstract class BaseUIConfig {
    public Activity mActivity;
    public Context mContext;
    public PhoneNumberAuthHelper mAuthHelper;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        // The application context is used only for dp conversion; views are always built with the
        // activity.
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /**
     * 切换到其他登录方式的文字，居中，距授权页顶部 marginTop dp
     */
    protected View initSwitchView(int marginTop) {
        TextView switchTV = new TextView(mActivity);
        // The width wraps the text and the height is fixed at 50 dp. The rules take effect only
        // inside a RelativeLayout parent; for example, marginTop 300 places the view 300 dp down,
        // centred horizontally.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(mContext, 50));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, AppUtils.dp2px(mContext, marginTop), 0, 0);
        switchTV.setText("切换到其他方式");
        switchTV.setTextColor(Color.parseColor("#666666"));
        switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        switchTV.setLayoutParams(params);
        return switchTV;
    }

    /**
     * 配置授权页
     */
    public abstract void configAuthPage();
}
