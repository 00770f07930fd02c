/*
 * Registers the exit module with React Native as a single TurboModule that is created only when
 * JavaScript asks for it by name.
 */
package world.mnetplus.exitApp

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NativeExitAppPackage : TurboReactPackage() {
  override fun getModule(
      name: String,
      reactContext: ReactApplicationContext,
  ): NativeModule? =
      if (name == NativeExitAppModule.NAME) {
        NativeExitAppModule(reactContext)
      } else {
        null
      }

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    // The name and class name are both NAME. The flags mark it as a lazily created TurboModule
    // that is not C++ and cannot override an existing module.
    mapOf(
        NativeExitAppModule.NAME to
            ReactModuleInfo(
                NativeExitAppModule.NAME,
                NativeExitAppModule.NAME,
                false, // canOverrideExistingModule
                false, // needsEagerInit
                false, // isCxxModule
                true, // isTurboModule
            )
    )
  }
}
