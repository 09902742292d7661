/*
 * React Native module "TCIC" that starts the classroom screen and reports class exit back to
 * JavaScript. TCICSDKLive packs the school, class, user, token and page address into a
 * TCICClassConfig and starts TCICClassActivity with it. classExitedCallBack registers one local
 * broadcast receiver; each "onClassExited" broadcast then makes that receiver emit a "stopVideo"
 * event to JS through mContext.
 */
package com.example.tcicmodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.pages.TCICClassActivity;

public class TCICModule extends ReactContextBaseJavaModule {
    /**
     * Kept so the inner receiver can reach the JS event emitter after the constructor returns.
     */
    ReactContext mContext;
    public TCICModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    // 定义成员函数getName, 返回常量
    @Override
    public String getName() {
        return "TCIC";
    }



    @ReactMethod
    public void TCICSDKLive(int schoolINumber, double classNumber, String userInfo, String token, String path) {
        Log.e("直播参数", "schoolINumber：" + schoolINumber + "   classNumber：" + classNumber + "   userInfo：" + userInfo + "   path：" + path);
        // 跳转到课堂HOST（没有当前Activity时从应用启动，NEW_TASK 已设置）
        Context context = getCurrentActivity() != null ? getCurrentActivity() : getReactApplicationContext();
        // The context may be the application context when no Activity is in front, which is why
        // NEW_TASK is added below.
        Intent intent = new Intent(context, TCICClassActivity.class);
        // 必须在 Activity 中设置，启动外部 Activity 需要设置： Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        TCICClassConfig tcicClassConfig = new TCICClassConfig.Builder()
                .schoolId(schoolINumber)   // 机构id
                .classId((long)classNumber)    // 教室id
                .userId(userInfo)  // 用户id
                .token(token)     // 鉴权
                // h5跳转地址
                .htmlUrl(path + "//live-front/index.html?terminal=0")
                .build();
        Log.e("直播参数", "htmlUrl拼接参数：" + tcicClassConfig.htmlUrl);
        // The config travels as a Parcelable under the key "tcic_init_config" inside the extras.
        bundle.putParcelable("tcic_init_config", tcicClassConfig);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Safe to call repeatedly: the filter is rebuilt each time, but it is only used on the first
     * call, when the receiver is still null.
     */
    @ReactMethod
    public void classExitedCallBack() {
        Log.e("直播参数", "我进来了  Test");
        // 创建一个意图过滤器
        IntentFilter filter = new IntentFilter();
        filter.addAction("onClassExited");
        // 注册本地广播：只注册一次，每次下课只通知JS一次
        if (classExitedReceiver == null) {
            classExitedReceiver = new LocalReceiver();
            LocalBroadcastManager.getInstance(getReactApplicationContext()).registerReceiver(classExitedReceiver, filter);
        }
    }

    /**
     * Null until the first classExitedCallBack; after that it holds the one registered receiver.
     */
    private LocalReceiver classExitedReceiver;

    /**
     * Each matching broadcast emits "stopVideo" with the fixed payload "hello", whatever the
     * Intent carries.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("stopVideo", "hello");
        }
    }
}
