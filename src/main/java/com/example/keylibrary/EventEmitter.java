package com.example.keylibrary;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 原生向RN发送事件
 */
public class EventEmitter {
    /**
     * Set by LoginPackage when the React context creates its modules.
     */
    public static ReactContext mReactContext;

    /**
     * mReactContext must be set first, otherwise this throws NullPointerException.
     */
    public static void sendEvent(String eventName, WritableMap params) {
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
