/*
 * Declares the React Native module contract for the Vellezo calls: initialization with an id and
 * an environment, setting and clearing a user id, and showing the offerwall. Subclasses implement
 * each call, and getName supplies the lookup key.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeVellezoGlobalSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeVellezoGlobal";

  public NativeVellezoGlobalSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * Every method here is asynchronous and returns nothing to JavaScript.
   */
  @ReactMethod
  public abstract void initialize(String pubId, String env);

  @ReactMethod
  public abstract void setUserId(String userId);

  @ReactMethod
  public abstract void clearUserId();

  @ReactMethod
  public abstract void showOfferwall();
}
