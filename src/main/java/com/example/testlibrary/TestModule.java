/*
 * React Native module "Test" that opens the English listening and speaking SDK from JavaScript.
 * getGK logs its arguments and then, on the UI queue thread, configures
 * GKEnglish.GKEnglishBuilder. The builder gets the caller's ids, secret and extras plus a fixed
 * vertical layout, tab colour, page title and extra web parameters, and the method starts the
 * result. SDK events and init results go only to the log. Each call builds a new GKEnglish, which
 * replaces mGKEnglish.
 */
package com.example.testlibrary;

import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.nordeza.gkenglishhear.aar.GKEnglish;
import com.nordeza.gkenglishhear.aar.listeners.GKEnglishSdkListener;
import com.nordeza.gkenglishhear.aar.ui.Orientation;

import java.util.HashMap;
import java.util.Map;

public class TestModule extends ReactContextBaseJavaModule {
    GKEnglish mGKEnglish;
    String id;
    /**
     * This one map is kept across calls and handed to each new GKEnglish as its extra web
     * parameters.
     */
    Map<String, String> map = new HashMap<String, String>();

    public TestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    // 定义函数
    @ReactMethod
    public void getGK(String userID, String redirectUrl, String realname, String grade, String app_id, String app_key, String moduleH5, String isTeacher, String nickname) {
        Log.e("GKEnglish", "id：" + userID + "   redirectUrl：" + redirectUrl + "   realname：" + realname + "   grade：" + grade + "   app_id：" + app_id + "   moduleH5：" + moduleH5 + "   isTeacher：" + isTeacher + "   nickname：" + nickname);
        // The parameters are captured by the Runnable, which runs later on the UI queue thread,
        // not on the bridge thread that called getGK.
        getReactApplicationContext().runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // The same key is written each time, so repeated calls leave the map with this
                // single entry.
                map.put("kouyugradephrase", "1");
                // The extra string is joined without encoding, for example realname "A",
                // redirectUrl "u", grade "7", isTeacher "0", nickname "B" gives
                // "realname=A&redirectUrl=u&grade=7&isteacher=0&nickname=B".
                mGKEnglish = new GKEnglish.GKEnglishBuilder()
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
                        .setExtra("realname=" + realname + "&redirectUrl=" + redirectUrl + "&grade=" + grade + "&isteacher=" + isTeacher + "&nickname=" + nickname)
                        /**
                         * 秘钥
                         */
                        .setSecret(app_key)
                        /**
                         * 默认为1：控制打开的方式
                         */
                        .setShowType(1)
                        /**
                         * 默认Horizontal：Horizontal 为横屏，Vertical为竖屏
                         */
                        .setOrientation(Orientation.Vertical)
                        /**
                         * 默认#ffffff：上部tab的背景色
                         */
                        .setTabColor("#03BB82")
                        /**
                         * 页面标题
                         */
                        .setPageTitle("英语听说")
                        /**
                         * 额外的网页参数
                         */
                        .setExtraweb(map)
                        /*
                         * 监听事件
                         */
                        .setSdkListener(new GKEnglishSdkListener() {
                            // Events are logged at debug level only; nothing is forwarded to
                            // JavaScript.
                            @Override
                            public void onSdkEvent(String s) {
                                Log.d("GKEnglish", "event  " + s);

                            }
                        })
                        .builder(getReactApplicationContext());
                // Building the instance has already selected endpoints and registered the
                // listener; start then hands everything to the initializer.
                mGKEnglish.start(new GKEnglish.GKEnglishCallback() {
                    @Override
                    public void initSuccess() {
                        Log.e("GKEnglish", "initSuccess ");
                    }

                    // The Bundle overload of initSuccess is left empty, so any data it carries is
                    // dropped.
                    @Override
                    public void initSuccess(Bundle bundle) {

                    }

                    @Override
                    public void initFailure(int i, String s) {
                        Log.e("GKEnglish", "initFail&failMsg== " + s);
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
        // JavaScript reaches this module under the name "Test".
        return "Test";
    }
}
