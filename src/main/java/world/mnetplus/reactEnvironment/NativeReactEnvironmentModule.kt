/*
 * Native module whose getReactEnvironment always returns the fixed string "production" to
 * JavaScript.
 */
package world.mnetplus.reactEnvironment

import com.facebook.fbreact.specs.NativeReactEnvironmentSpec
import com.facebook.react.bridge.ReactApplicationContext

class NativeReactEnvironmentModule(reactContext: ReactApplicationContext) :
  NativeReactEnvironmentSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  override fun getReactEnvironment(): String {
    return "production"
  }

  companion object {
    /**
     * Package lookups and module info compare against this exact name.
     */
    const val NAME = "NativeReactEnvironment"
  }
}
