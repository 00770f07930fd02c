/*
 * Contract for NativeConfigurationModule, whose two methods hand a string straight back to
 * JavaScript instead of through a callback or promise.
 */
package world.mnetplus.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeConfigurationSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeConfigurationModule";

  public NativeConfigurationSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * isBlockingSynchronousMethod makes the JavaScript caller block until the string is returned, so
   * implementations need to answer quickly without waiting on other threads.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String getAPIEnvironment();

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String getBuildEnvironment();
}
