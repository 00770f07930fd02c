/*
 * Contract for NativeStoreAvailabilityModule. Its single method answers JavaScript through a
 * promise rather than a return value.
 */
package world.mnetplus.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeStoreAvailabilitySpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeStoreAvailabilityModule";

  public NativeStoreAvailabilitySpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * JavaScript calls this with no arguments and receives a Promise. The subclass must resolve or
   * reject it exactly once.
   */
  @ReactMethod
  public abstract void checkAvailability(Promise promise);
}
