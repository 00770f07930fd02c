/*
 * Declares the React Native module contract for closing the app: a concrete subclass supplies
 * close, and the bridge registers it under NAME.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeExitAppSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeExitApp";

  public NativeExitAppSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * JavaScript calls this asynchronously and gets no result back.
   */
  @ReactMethod
  public abstract void close();
}
