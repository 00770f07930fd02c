/*
 * Contract for NativeVellezoModule. It has an initialize call taking two strings, setters for user
 * id, gender and birth year, a call that clears the user id, and one that shows an offerwall. All
 * methods are void and asynchronous.
 */
package world.mnetplus.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeVellezoSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeVellezoModule";

  public NativeVellezoSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void clearUserId();

  @ReactMethod
  public abstract void initialize(String pubId, String env);

  /**
   * The year is a double because JavaScript numbers cross the bridge as doubles. For example, 1990
   * arrives as 1990.0, and any integer conversion is up to the subclass.
   */
  @ReactMethod
  public abstract void setBirthYear(double yearOfBirth);

  @ReactMethod
  public abstract void setGender(String gender);

  @ReactMethod
  public abstract void setUserId(String uid);

  @ReactMethod
  public abstract void showOfferwall();
}
