/*
 * React Native module "CTB" that opens the wrong-question SDK from JavaScript. getCTB logs its
 * arguments, then on the UI queue thread builds a GKWrongquestion from them and starts it. The
 * SDK's events and init results are only written to the log; nothing is returned to JS. The new
 * instance replaces the one held in gkCTB.
 */
package com.example.testlibrary;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.nordeza.gkwrongsdk.GKWrongquestion;
import com.nordeza.gkwrongsdk.listeners.GKWrongquestionSdkListener;

/**
 * 错题本
 */
public class CtbModule extends ReactContextBaseJavaModule {
    /**
     * Written on the UI queue thread by each getCTB call, so it always holds the most recently
     * built instance.
     */
    GKWrongquestion gkCTB;
    public CtbModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    // 定义函数
    @ReactMethod
    public void getCTB(String userID, String realname, String grade, String app_id, String app_key, String moduleH5, String isTeacher, String nickname) {
        Log.e("GKCTB", "id：" + userID + "   realname：" + realname + "   grade：" + grade + "   app_id：" + app_id + "   moduleH5：" + moduleH5 + "   isTeacher：" + isTeacher + "   nickname：" + nickname);
        // The build and start run on the UI queue thread; the method's parameters are captured by
        // the anonymous Runnable, so they must stay effectively final.
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // The extra string is joined from the raw values without encoding, for example
                // realname "A", grade "7", isTeacher "0", nickname "B" give
                // "realname=A&grade=7&isteacher=0&nickname=B".
                gkCTB = new GKWrongquestion.GKWrongquestionBuilder()
                        /**
                         * 合作方申请的id
                         */
                        .setPartnerId(app_id)
                        /**
                         * 用户id
                         */
                        .setMarkId(userID)
                        /**
                         * h5模块名字
                         */
                        .setH5module(moduleH5)
                        /*
                         * 额外的参数，格式"realname=名字&grade=年级"
                         */
                        .setExtra("realname=" + realname + "&grade=" + grade + "&isteacher=" + isTeacher + "&nickname=" + nickname)
                        /**
                         * 秘钥
                         */
                        .setSecret(app_key)
                        /**
                         * 控制打开的方式
                         */
                        .setShowType(1)
                        /*
                         * 控制是否显示sdk的图标
                         */
                        .setShowIcon(1)
                        /*
                         * 监听事件
                         */
                        .setSdkListener(new GKWrongquestionSdkListener() {
                            // Only this callback does anything, and it only logs; the refresh,
                            // main-data and setting callbacks below are left empty.
                            @Override
                            public void onSdkEvent(String s) {
                                Log.e("GKCTB", "onSdkEvent：" + s);
                            }

                            @Override
                            public void onRefresh() {

                            }

                            @Override
                            public void onRefreshMainData() {

                            }

                            @Override
                            public void onSetting(Context context) {

                            }
                        })
                        .builder(getReactApplicationContext());
                // Init success and failure are logged only; the no-argument initSuccess overload
                // does nothing.
                gkCTB.start(new GKWrongquestion.GKWrongquestionCallback() {
                    @Override
                    public void initSuccess(String s) {
                        Log.e("GKCTB", "initSuccess：" + s);
                    }

                    @Override
                    public void initFailure(int i, String s) {
                        Log.e("GKCTB", "initFailure：" + i + "   " + s);
                    }

                    @Override
                    public void initSuccess() {

                    }
                });
            }
        });
    }

    /*
     * 模块的名字, 在JS中用于调用原生方法
     */
    @Override
    public String getName() {
        // JavaScript reaches this module under the name "CTB".
        return "CTB";
    }
}
