/*
 * Exposes a React Native native module named "Login" to JavaScript. startActivityFromJS opens an
 * activity by class name and passes four string extras, and AndroidToRNCallback answers a JS
 * callback with "Android". The static sendEvent pushes events to JS through the context that the
 * most recently constructed module stored in a static field.
 */
package com.example.keylibrary.reactnative;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class LoginModule extends ReactContextBaseJavaModule {
   ReactApplicationContext reactContext;
   /**
    * Static, so sendEvent can run without a module instance; each new module replaces the value.
    */
   private static ReactContext AndroidToRN;

    public LoginModule(ReactApplicationContext reactContext) {
       super(reactContext);
       AndroidToRN=reactContext;
   }

   @Override
   public String getName() {
       return "Login";
   }

   // 打开app native页面
    @ReactMethod
    public void startActivityFromJS(String activityClassName, String params,String  http,String  access_token,String  base64Str) {
        try {
          Activity currentActivity = getCurrentActivity();
           if (currentActivity != null) {
            // activityClassName must be a fully qualified class name; if none matches, the
            // exception is rethrown to JS at the catch below.
            Class toActivity =  Class.forName(activityClassName);
            Intent intent = new Intent(currentActivity,toActivity);
            intent.putExtra("params",params);//如果需要传参，直接放到params里面
            intent.putExtra("http",http);
            intent.putExtra("access_token",access_token);
            intent.putExtra("base64Str",base64Str);
            currentActivity.startActivity(intent);
           }
        } catch (Exception e) {
           throw new JSApplicationIllegalArgumentException("不能打开Activity : "+e.getMessage());
        }
    }
    //android给RN发送回调，在这里通过注册callback，返回给js
    @ReactMethod
    public void AndroidToRNCallback(Callback callback) {
        callback.invoke("Android");
    }

    /**
     * 统一封装的发送事件方法
     * @param eventName 事件名称
     * @param params    参数
     */
    public static void sendEvent(String eventName, WritableMap params) {
        // Throws NullPointerException if no LoginModule has been constructed yet, because
        // AndroidToRN is still null.
        AndroidToRN.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

}
