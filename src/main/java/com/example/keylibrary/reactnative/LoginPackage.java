/*
 * Registers the "Login" native module with React Native and supplies no view managers.
 */
package com.example.keylibrary.reactnative;

import com.example.keylibrary.EventEmitter;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginPackage implements ReactPackage {
     @Override
     public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
          // Stores the context in EventEmitter before the module is built, so
          // EventEmitter.sendEvent (used by the login page's "toLogin" event) has a context to
          // send through.
          EventEmitter.mReactContext = reactContext;
          List<NativeModule> modules = new ArrayList<>();
          modules.add(new LoginModule(reactContext));
          return modules;
      }

      @Override
      public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
          return Collections.emptyList();
     }
}
