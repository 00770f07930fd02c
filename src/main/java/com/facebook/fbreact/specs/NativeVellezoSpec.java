/*
 * Declares the React Native module contract for the Vellezo calls, adding gender and birth year
 * setters to initialization, user id handling and the offerwall. Subclasses implement every
 * method, and NAME is the key JavaScript uses to find the module.
 */
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeVellezoSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeVellezo";

  public NativeVellezoSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void initialize(String pubId, String env);

  @ReactMethod
  public abstract void setUserId(String userId);

  @ReactMethod
  public abstract void clearUserId();

  @ReactMethod
  public abstract void setGender(String gender);

  /**
   * The parameter is a double because JavaScript numbers cross the bridge as doubles.
   */
  @ReactMethod
  public abstract void setBirthYear(double birthYear);

  @ReactMethod
  public abstract void showOfferwall();
}
