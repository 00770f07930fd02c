/*
 * Contract for NativeElnoLinModule. It has a configure call plus setters that pass event, keyword,
 * user attribute and view data from JavaScript to a subclass. Every method is void, so JavaScript
 * gets no confirmation.
 */
package world.mnetplus.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeElnoLinSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeElnoLinModule";

  public NativeElnoLinSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void configure();

  /**
   * eventAttribute arrives as a ReadableMap, a read-only view of a JavaScript object. Its keys and
   * value types are not checked at this level.
   */
  @ReactMethod
  public abstract void setEvent(String eventType, String eventCategory, String eventLabel, ReadableMap eventAttribute);

  @ReactMethod
  public abstract void setSearchKeyword(String keyword);

  /**
   * The map's contents are untyped here. The subclass must handle missing keys and unexpected
   * value types itself.
   */
  @ReactMethod
  public abstract void setUserAttribute(ReadableMap attributes);

  @ReactMethod
  public abstract void viewLoaded(String view, String title);
}
