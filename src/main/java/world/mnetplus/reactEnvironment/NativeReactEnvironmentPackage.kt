/*
 * Registers the environment module with React Native: the info provider advertises one TurboModule
 * under its NAME, and getModule builds a new instance only when asked for that exact name.
 */
package world.mnetplus.reactEnvironment

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NativeReactEnvironmentPackage : TurboReactPackage() {
  override fun getModule(
    name: String,
    reactContext: ReactApplicationContext
  ): NativeModule? {
    // Any other name yields null, meaning this package has no module for it.
    return if (name == NativeReactEnvironmentModule.NAME) {
      NativeReactEnvironmentModule(reactContext)
    } else {
      null
    }
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      // Both name arguments use the same constant, and the last flag marks it a TurboModule.
      moduleInfos[NativeReactEnvironmentModule.NAME] = ReactModuleInfo(
          NativeReactEnvironmentModule.NAME, NativeReactEnvironmentModule.NAME, false,  // canOverrideExistingModule
          false,  // needsEagerInit
          false,  // isCxxModule
          true
      )
      moduleInfos
    }
  }
}
