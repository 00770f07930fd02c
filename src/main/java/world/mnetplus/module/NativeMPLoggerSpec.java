/*
 * Contract for NativeMPLoggerModule: four logging entry points that differ only by level. Each
 * takes an area tag and a message string from JavaScript.
 */
package world.mnetplus.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeMPLoggerSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeMPLoggerModule";

  public NativeMPLoggerSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void error(String area, String message);

  @ReactMethod
  public abstract void warning(String area, String message);

  @ReactMethod
  public abstract void debug(String area, String message);

  @ReactMethod
  public abstract void info(String area, String message);
}
