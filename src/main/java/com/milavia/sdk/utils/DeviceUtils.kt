package com.milavia.sdk.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID

/**
 * Device facts sent with the offerwall URL and the event batches.
 */
object DeviceUtils {
    private const val TAG = "DeviceUtils"
    private const val PREFS = "milavia_sdk"
    private const val KEY_DEVICE_ID = "device_id"

    @Volatile
    private var advertisingId: String? = null

    /** ANDROID_ID, or an id made once and kept in the SDK's preferences where there is none. */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotEmpty() }?.let { return it }
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_DEVICE_ID, it).apply()
        }
    }

    @JvmStatic
    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getDeviceManufacturer(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The advertising id found by the last [getAdvertisingId], without a lookup (safe on the main thread). */
    @JvmStatic
    fun getAdvertisingIdSync(context: Context): String? = advertisingId

    /**
     * Looks the advertising id up through Google Play services (blocking: never on the main thread).
     * Null when the user limits ad tracking or Play services can't answer.
     */
    @JvmStatic
    fun getAdvertisingId(context: Context): String? {
        return try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            (if (info.isLimitAdTrackingEnabled) null else info.id).also { advertisingId = it }
        } catch (e: Exception) {
            MilaviaLogger.d(TAG, "Advertising id not available: ${e.message}")
            null
        }
    }
}
