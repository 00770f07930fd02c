/*
 * Registers the app's own native modules with React Native: seven modules, each built on the React
 * context it is given, and no view managers.
 */
package world.mnetplus

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import world.mnetplus.NativeAction.NativeActionModule
import world.mnetplus.NativeConfiguration.NativeConfigurationModule
import world.mnetplus.NativeElnoLin.NativeElnoLinModule
import world.mnetplus.NativeMPLogger.NativeMPLoggerModule
import world.mnetplus.NativeStoreAvailability.NativeStoreAvailabilityModule
import world.mnetplus.NativeVellezo.NativeVellezoModule
import world.mnetplus.info.ApplicationInfoModule

/** The app's own modules, which no other package registers. */
class MainPackage : ReactPackage {
  /**
   * Each call builds a new list and new module instances, each bound to this reactContext; the
   * JavaScript side reaches a module only if it is in this list.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(
          NativeActionModule(reactContext),
          NativeConfigurationModule(reactContext),
          NativeElnoLinModule(reactContext),
          NativeMPLoggerModule(reactContext),
          NativeStoreAvailabilityModule(reactContext),
          ApplicationInfoModule(reactContext),
          NativeVellezoModule(reactContext),
      )

  /**
   * The package adds modules only, so it returns an empty list here.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
      emptyList()
}
