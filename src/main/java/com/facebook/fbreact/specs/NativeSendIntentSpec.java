/*
 * Declares the React Native module contract for opening a URI passed from JavaScript; a concrete
 * subclass implements openWithUri and is registered under NAME.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeSendIntentSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeSendIntent";

  public NativeSendIntentSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * The call is asynchronous and returns void, so JavaScript gets no result.
   */
  @ReactMethod
  public abstract void openWithUri(String deeplinkUrl);
}
