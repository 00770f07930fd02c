/*
 * Registers the offerwall module with React Native as one TurboModule that is created only when
 * JavaScript requests it by name.
 */
package world.mnetplus.vellezo

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NativeVellezoPackage : TurboReactPackage() {
  override fun getModule(
      name: String,
      reactContext: ReactApplicationContext,
  ): NativeModule? =
      if (name == NativeVellezoModule.NAME) {
        NativeVellezoModule(reactContext)
      } else {
        null
      }

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    // The name and class name are both NAME. The flags describe a lazily created TurboModule that
    // is not C++ and cannot override an existing module.
    mapOf(
        NativeVellezoModule.NAME to
            ReactModuleInfo(
                NativeVellezoModule.NAME,
                NativeVellezoModule.NAME,
                false, // canOverrideExistingModule
                false, // needsEagerInit
                false, // isCxxModule
                true, // isTurboModule
            )
    )
  }
}
