/*
 * Registers native modules with the React Native bridge. Both modules are built on the same
 * application context, and the package contributes no views and no JavaScript module interfaces.
 */
package io.privonor.sdk.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNPlaytimeSdkPackage implements ReactPackage {
  /**
   * Returns an empty list, so the package declares no JavaScript-side interfaces for native code
   * to call into.
   */
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Creates fresh instances on every call, so neither module is cached here. Arrays.asList gives
    // a fixed-size list.
    return Arrays.asList(
        new RNPlaytimeSdkModule(reactContext),
        new RNPlaytimeStudio(reactContext)
    );
  }
}
