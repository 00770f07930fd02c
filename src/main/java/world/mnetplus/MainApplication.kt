/*
 * Lists the React Native packages that the app's host registers, seven in all, among them
 * MainPackage with the app's own modules and MilaviaSdkPackage.
 */
package world.mnetplus

import android.app.Application
import com.facebook.react.ReactPackage
import com.milavia.exposdk.MilaviaSdkPackage
import world.mnetplus.exitApp.NativeExitAppPackage
import world.mnetplus.reactEnvironment.NativeReactEnvironmentPackage
import world.mnetplus.sendIntent.NativeSendIntentPackage
import world.mnetplus.vellezo.NativeVellezoPackage
import world.mnetplus.vellezo.NativeVellezoGlobalPackage

/** The app: hands its native packages to the React Native host. */
class MainApplication : Application() {
  /**
   * A getter, not a stored list, so each read builds new package instances in this order.
   */
  val packages: List<ReactPackage>
    get() = listOf(
        NativeExitAppPackage(),
        NativeSendIntentPackage(),
        NativeReactEnvironmentPackage(),
        NativeVellezoPackage(),
        MainPackage(),
        MilaviaSdkPackage(),
        NativeVellezoGlobalPackage(),
    )
}
