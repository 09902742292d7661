/*
 * A React Native package that gives the bridge two native modules, both built on the given
 * application context, and no view managers.
 */
package com.example.testlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestLibraryPackage implements ReactPackage {
     @Override
     public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
          // Each call builds a new list with new module instances, CtbModule first and then
          // TestModule.
          List<NativeModule> modules = new ArrayList<>();
          modules.add(new CtbModule(reactContext));
          modules.add(new TestModule(reactContext));
          return modules;
      }

      @Override
      public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
          // Returns an empty list, so this package adds no native UI components.
          return Collections.emptyList();
     }
}
