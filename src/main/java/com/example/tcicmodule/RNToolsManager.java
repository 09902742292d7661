/*
 * React Native module registered as "RNToolsManager" that gives JavaScript the app's version name
 * through a callback. getAppVersion asks getPackageInfo for this package's own PackageInfo and
 * passes its versionName, or an empty string when the lookup failed.
 */
package com.example.tcicmodule;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.IllegalViewOperationException;

public class RNToolsManager extends ReactContextBaseJavaModule {

    public RNToolsManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 获取APP版本号
     * @param promise 回调
     */
    @ReactMethod
    public void getAppVersion(Callback promise) {
        try {
            // A null result here means the package lookup threw, so the callback is still invoked,
            // but with "".
            PackageInfo packageInfo = getPackageInfo();
            if (packageInfo != null){
                String version = packageInfo.versionName;
                promise.invoke(version);
            }else {
                promise.invoke("");
            }
        } catch (IllegalViewOperationException e) {

        }
    }

    /**
     * Returns null instead of throwing: any Exception is printed and any other Throwable is
     * swallowed.
     */
    private PackageInfo getPackageInfo(){
        PackageManager manager = getReactApplicationContext().getPackageManager();
        PackageInfo info;
        try {
            try {
                info = manager.getPackageInfo(getReactApplicationContext().getPackageName(), 0);
                return info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {
        }
        return null;
    }

    @Override
    public String getName() {
        return "RNToolsManager";
    }
}
