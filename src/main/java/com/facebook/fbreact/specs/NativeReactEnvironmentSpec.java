/*
 * Declares the React Native module contract that reports an environment string to JavaScript. A
 * subclass supplies the value, and the bridge finds the module through getName.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeReactEnvironmentSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeReactEnvironment";

  public NativeReactEnvironmentSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * Because the call is blocking and synchronous, the JavaScript caller receives the string
   * directly.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String getReactEnvironment();
}
