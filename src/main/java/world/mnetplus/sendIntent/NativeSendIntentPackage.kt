/*
 * Registers the send-intent module with React Native: the info provider advertises it as a
 * TurboModule that is not eagerly initialised, and getModule creates an instance for that exact
 * name and null for any other.
 */
package world.mnetplus.sendIntent

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class NativeSendIntentPackage : TurboReactPackage() {
  override fun getModule(
    name: String,
    reactContext: ReactApplicationContext
  ): NativeModule? {
    return if (name == NativeSendIntentModule.NAME) {
      NativeSendIntentModule(reactContext)
    } else {
      null
    }
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    // A fresh map is built on every call to the provider, holding only this one entry.
    return ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      moduleInfos[NativeSendIntentModule.NAME] = ReactModuleInfo(
          NativeSendIntentModule.NAME, NativeSendIntentModule.NAME,
          false,  // canOverrideExistingModule
          false,  // needsEagerInit
          false,  // isCxxModule
          true // isTurboModule
      )
      moduleInfos
    }
  }
}
