/*
 * Sets up the full-screen portrait one-tap phone-number login page on the inherited auth helper.
 * It first registers a listener that logs or reacts to the SDK's click event codes, then clears
 * earlier custom view registrations and adds a single "switch_msg" view. Tapping that view opens a
 * deep link, emits "toLogin" to JavaScript and closes the page. Finally it applies the page's look
 * (privacy terms, logo, buttons, navigation bar, orientation) in one AuthUIConfig. It relies on
 * mAuthHelper, mActivity and mContext, which it inherits from BaseUIConfig.
 */
package com.example.keylibrary.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.keylibrary.EventEmitter;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竖屏样式
 */
public class FullPortConfig extends BaseUIConfig {

    private final String TAG = "全屏竖屏样式";

    public FullPortConfig(Activity activity, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        super(activity, phoneNumberAuthHelper);
    }

    @Override
    public void configAuthPage() {
        //添加页面回调监听
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            // Runs for each UI event the SDK reports: code names the event and jsonString carries
            // its details, which may be null or empty.
            @Override
            public void onClick(String code, Context context, String jsonString) {
                // Empty or malformed JSON falls back to an empty object, so the opt* lookups below
                // return defaults (false, "") instead of throwing.
                JSONObject jsonObj = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(jsonString)) {
                        jsonObj = new JSONObject(jsonString);
                    }
                } catch (JSONException e) {
                    jsonObj = new JSONObject();
                }
                // Codes not listed here fall to default and are ignored.
                switch (code) {
                    case "700003":
                        // 复选框状态变化
                        Log.e(TAG, "checkbox状态变为" + jsonObj.optBoolean("isChecked"));
                        break;
                    case "700004":
                        // 点击协议
                        Log.e(TAG, "点击协议，name: " + jsonObj.optString("name") + ", url: " + jsonObj.optString("url"));
                        break;
                    case "700000":
                        // 点击授权页默认返回按钮
                        Log.e(TAG, "点击了授权页默认返回按钮");
                        // Closes the SDK login page first and then finishes the host activity, so
                        // the user leaves both.
                        mAuthHelper.quitLoginPage();
                        mActivity.finish();
                        break;
                    case "700001":
                        // 点击授权页默认切换其他登录方式
                        Log.e(TAG, "点击了授权页默认切换其他登录方式");
                        break;
                    case "700002":
                        // 用户服务条款未勾选时Toast提示
                        if (!jsonObj.optBoolean("isChecked")) {
                            Toast.makeText(mContext, "同意服务条款才可以登录", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Clearing both XML and view registrations before adding means repeated calls to
        // configAuthPage leave only the one "switch_msg" view and never stack copies.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        // The view comes from the inherited initSwitchView(350) and is attached to root view id 0.
        mAuthHelper.addAuthRegistViewConfig("switch_msg", new AuthRegisterViewConfig.Builder().setView(initSwitchView(350)).setRootViewId(0).setCustomInterface(new CustomInterface() {
            @Override
            public void onClick(Context context) {
                // Opens whatever activity handles this custom-scheme deep link, using mActivity as
                // the launching context.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("Demoapp://Demoapp/app/login"));
                mActivity.startActivity(intent);
                // 通知RN跳转登录
                EventEmitter.sendEvent("toLogin", null);
                // Quits the login page only after the new screen is started and the event is sent.
                mAuthHelper.quitLoginPage();

            }
        }).build());
        // Uses SCREEN_ORIENTATION_BEHIND only when the device runs API 26 exactly, and sensor
        // portrait on every other version.
        int androidOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        // Images and backgrounds are given as resource names (for example "login_btn" and "back")
        // and animations as names ("in_activity", "out_activity").
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()

                /*协议条款*/
                .setAppPrivacyOne("《示例应用隐私政策》", "http://www.demo-app.example/cms/privacyTreaty.html")
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(true)
                .setLightColor(true)
                .setWebNavTextSize(20)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                //条款前后缀
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                //背景图
                .setPageBackgroundPath("page_background_color")
                //logo图标
                .setLogoImgPath("app_login")
                .setLogoHeight(80)
                .setLogoWidth(70)
                .setLogBtnBackgroundPath("login_btn")

                .setScreenOrientation(androidOrientation)

                .setLogBtnText("本机号码一键登录")
                .setPageBackgroundPath("page_background_color")

                //导航栏
                .setNavColor(Color.parseColor("#FFFFFF"))
                .setNavTextColor(Color.parseColor("#333333"))
                .setNavReturnImgPath("back")

                .setLogBtnTextSize(20).setNumberSize(20)
                .create());


    }
}
