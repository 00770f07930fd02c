package com.milavia.exposdk

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.milavia.sdk.core.MilaviaSdk
import com.milavia.sdk.core.MilaviaSdkLoginListener
import com.milavia.sdk.core.MilaviaSdkUser

/**
 * JavaScript's way to the Milavia SDK: sets the app key and the user that the offerwall view needs
 * before it can load a placement.
 */
class MilaviaSdkModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  override fun getName(): String = NAME

  /** Resolves true once the SDK holds [appKey]; false if it failed. */
  @ReactMethod
  fun initialize(appKey: String, promise: Promise) {
    try {
      MilaviaSdk.initialize(reactApplicationContext, appKey)
      promise.resolve(true)
    } catch (t: Throwable) {
      MilaviaRNLog.e(TAG, "initialize failed", t)
      MilaviaRNTelemetry.report("initialize failed", t)
      promise.resolve(false)
    }
  }

  /**
   * Logs the user in: [gender] is "M" or "F", [birthYear] a 4-digit year (either may be null).
   * Resolves true on success, false on a failure (its error type is logged).
   */
  @ReactMethod
  fun login(userId: String, gender: String?, birthYear: Double?, promise: Promise) {
    try {
      val builder = MilaviaSdkUser.Builder(userId)
      MilaviaSdkUser.Gender.values().firstOrNull { it.value == gender }?.let { builder.setGender(it) }
      birthYear?.let { builder.setBirthYear(it.toInt()) }
      MilaviaSdk.login(builder.build(), object : MilaviaSdkLoginListener {
        override fun onSuccess() {
          MilaviaRNLog.d(TAG, "login succeeded")
          promise.resolve(true)
        }

        override fun onFailure(errorType: MilaviaSdkLoginListener.ErrorType) {
          MilaviaRNLog.w(TAG, "login failed: $errorType")
          promise.resolve(false)
        }
      })
    } catch (t: Throwable) {
      MilaviaRNLog.e(TAG, "login failed", t)
      MilaviaRNTelemetry.report("login failed", t)
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun logout() {
    MilaviaSdk.logout()
  }

  companion object {
    const val NAME = "MilaviaSdk"
    private const val TAG = "MilaviaSdkModule"
  }
}
