/*
 * Registers the global offerwall module with React Native as one TurboModule that is created only
 * when it is first requested by name.
 */
package world.mnetplus.vellezo

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NativeVellezoGlobalPackage : TurboReactPackage() {
  override fun getModule(
      name: String,
      reactContext: ReactApplicationContext,
  ): NativeModule? =
      if (name == NativeVellezoGlobalModule.NAME) {
        NativeVellezoGlobalModule(reactContext)
      } else {
        null
      }

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    // The name and class name are both NAME. The flags declare a lazily created TurboModule that
    // is not C++ and does not override an existing module.
    mapOf(
        NativeVellezoGlobalModule.NAME to
            ReactModuleInfo(
                NativeVellezoGlobalModule.NAME,
                NativeVellezoGlobalModule.NAME,
                false, // canOverrideExistingModule
                false, // needsEagerInit
                false, // isCxxModule
                true, // isTurboModule
            )
    )
  }
}
