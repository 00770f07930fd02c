/*
 * Abstract contract for the module the bridge exposes as NativeActionModule. Subclasses implement
 * four void calls that JavaScript fires without getting a result back.
 */
package world.mnetplus.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeActionSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Key under which the bridge exposes this module. Renaming it changes the name JavaScript must
   * use to find it.
   */
  public static final String NAME = "NativeActionModule";

  public NativeActionSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void close();

  /**
   * Receives the URL as a raw string. Any parsing or validation is left to the subclass.
   */
  @ReactMethod
  public abstract void openWithUri(String urlString);

  @ReactMethod
  public abstract void activateKeepAwake();

  @ReactMethod
  public abstract void deactivateKeepAwake();
}
