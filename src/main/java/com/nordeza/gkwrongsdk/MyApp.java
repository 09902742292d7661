/*
 * Points CuotiApi's static endpoint fields at either the test or the production hosts, depending
 * on a boolean stored in SPUtils.
 */
package com.nordeza.gkwrongsdk;

import android.content.Context;

import com.nordeza.gkwrongsdk.utils.CuotiApi;
import com.nordeza.gkwrongsdk.utils.SPUtils;

public class MyApp {
    public static int nowSelect=1;
    public static  int isLocal=0;

    /**
     * The test hosts are chosen only when "change_test" exists and is true. Because the fields are
     * static, the most recent init call decides the hosts for the whole process.
     */
    public static void init(Context context)
    {
        //测试环境
        if (SPUtils.getInstance(context).contains("change_test") &&SPUtils.getInstance(context).getBoolean("change_test"))
        {
            CuotiApi.APP_DOMAIN="http://apitest.vendor.example/";
            CuotiApi.APP_HOME="https://kouyu-test.vendor.example";
            CuotiApi.WEBURLNEW = "https://account-test.vendor.example/loginfromapptoken";
        }
        else {
            CuotiApi.APP_DOMAIN="https://apiv3.vendor.example/";
            CuotiApi.APP_HOME="https://kouyu.vendor.example";
            CuotiApi.WEBURLNEW = "https://account.vendor.example/loginfromapptoken";
        }
    }
}
