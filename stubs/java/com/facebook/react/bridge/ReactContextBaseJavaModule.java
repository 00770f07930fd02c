/* Stand-in for React Native (com.facebook.react:react-android, which no registry here serves): only the members this app calls. */
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/** Base of the app's native modules. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactApplicationContext = reactContext;
  }

  public final ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }

  protected final Activity getCurrentActivity() {
    return reactApplicationContext.getCurrentActivity();
  }

  /** Called when the bridge drops this instance (a reload or the end of the app). */
  public void invalidate() {
  }

  /** Values handed to JavaScript once, when it first loads the module. */
  public Map<String, Object> getConstants() {
    return null;
  }
}
