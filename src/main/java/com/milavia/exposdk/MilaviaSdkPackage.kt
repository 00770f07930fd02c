package com.milavia.exposdk

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * React Native package for the Milavia SDK.
 * Registers the native module and the offerwall view manager.
 */
class MilaviaSdkPackage : ReactPackage {
  /**
   * Registers the native modules exposed by the package.
   *
   * @param rc the React application context
   * @return list of native modules provided by this package
   */
  override fun createNativeModules(rc: ReactApplicationContext): List<NativeModule> =
    listOf(MilaviaSdkModule(rc))

  /**
   * Registers the view managers exposed by the package.
   *
   * @param rc the React application context
   * @return list containing the offerwall view manager
   */
  override fun createViewManagers(rc: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(MilaviaOfferwallViewManager())
}
