/*
 * Reports the native environment to JavaScript; both the build and the API environment are fixed
 * to "production", whatever build or server is in use.
 */
package world.mnetplus.NativeConfiguration

import com.facebook.react.bridge.ReactApplicationContext
import world.mnetplus.module.NativeConfigurationSpec

class NativeConfigurationModule(private val reactContext: ReactApplicationContext) : NativeConfigurationSpec(reactContext) {

  companion object {
    const val NAME = "NativeConfigurationModule"
  }

  override fun getName(): String = NAME

  override fun getBuildEnvironment(): String {
    return "production"
  }

  override fun getAPIEnvironment(): String {
    return "production"
  }

}
