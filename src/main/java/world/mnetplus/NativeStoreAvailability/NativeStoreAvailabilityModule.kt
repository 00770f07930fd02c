/*
 * Reports to React Native JavaScript whether Google Play in-app purchasing looks usable on this
 * device. checkAvailability runs four independent probes (Play services status, Play Store package
 * installed, Play Store enabled, billing service resolvable) and resolves a map holding each flag
 * plus their combined result. The promise is resolved on both the success and the failure path and
 * is never rejected. Every probe reads through the shared reactContext, and each catches its own
 * exceptions and returns false.
 */
package world.mnetplus.NativeStoreAvailability

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

import world.mnetplus.module.NativeStoreAvailabilitySpec

class NativeStoreAvailabilityModule(private val reactContext: ReactApplicationContext) :
    NativeStoreAvailabilitySpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  override fun checkAvailability(promise: Promise) {
    try {
      val hasGms = checkGmsAvailability()
      val isPlayStoreInstalled = checkPlayStoreInstalled()
      val isPlayStoreEnabled = checkPlayStoreEnabled()
      val isBillingServiceAvailable = checkBillingServiceAvailable()

      // True only when all four probes pass; for example, a Play Store that is installed but
      // disabled gives false.
      val isAvailable =
          hasGms && isPlayStoreInstalled && isPlayStoreEnabled && isBillingServiceAvailable

      val result: WritableMap = Arguments.createMap()
      result.putBoolean("isAvailable", isAvailable)
      result.putBoolean("hasGms", hasGms)
      result.putBoolean("isPlayStoreInstalled", isPlayStoreInstalled)
      result.putBoolean("isPlayStoreEnabled", isPlayStoreEnabled)
      result.putBoolean("isBillingServiceAvailable", isBillingServiceAvailable)

      promise.resolve(result)
    } catch (e: Exception) {
      // The failure path keeps the same keys, all false, so JavaScript always receives the same
      // shape.
      val result: WritableMap = Arguments.createMap()
      result.putBoolean("isAvailable", false)
      result.putBoolean("hasGms", false)
      result.putBoolean("isPlayStoreInstalled", false)
      result.putBoolean("isPlayStoreEnabled", false)
      result.putBoolean("isBillingServiceAvailable", false)
      promise.resolve(result)
    }
  }

  private fun checkGmsAvailability(): Boolean {
    return try {
      // Reflection avoids a compile-time dependency on Play services; if the class is absent,
      // ClassNotFoundException is caught below and the probe returns false.
      val apiClass = Class.forName("com.google.android.gms.common.GoogleApiAvailability")
      val instance = apiClass.getMethod("getInstance").invoke(null)
      val statusCode = instance.javaClass.getMethod("isGooglePlayServicesAvailable", Context::class.java)
          .invoke(instance, reactContext) as Int

      // com.google.android.gms.common.ConnectionResult.SUCCESS == 0
      statusCode == 0
    } catch (e: Exception) {
      false
    }
  }

  private fun checkPlayStoreInstalled(): Boolean {
    return try {
      // The result is discarded because only success matters; an absent package throws
      // NameNotFoundException.
      reactContext.packageManager.getPackageInfo(PLAY_STORE_PACKAGE, 0)
      true
    } catch (e: PackageManager.NameNotFoundException) {
      false
    }
  }

  private fun checkPlayStoreEnabled(): Boolean {
    return try {
      val appInfo: ApplicationInfo =
          reactContext.packageManager.getApplicationInfo(PLAY_STORE_PACKAGE, 0)
      // A user-disabled Play Store is still installed but reports enabled as false.
      appInfo.enabled
    } catch (e: PackageManager.NameNotFoundException) {
      false
    }
  }

  private fun checkBillingServiceAvailable(): Boolean {
    return try {
      val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
      intent.setPackage(PLAY_STORE_PACKAGE)
      val resolveInfoList = reactContext.packageManager.queryIntentServices(intent, 0)
      // A non-empty list means some service inside the Play Store package handles the billing bind
      // action.
      resolveInfoList.isNotEmpty()
    } catch (e: Exception) {
      false
    }
  }

  companion object {
    const val NAME = "NativeStoreAvailabilityModule"
    private const val PLAY_STORE_PACKAGE = "com.android.vending"
  }
}
