/*
 * Collects a one-time snapshot of device, locale, screen and network details from Android system
 * services when a DeviceInfo is built. The init block fills the read-only fields, then calls
 * getConnectionType, which picks cellular or Wi-Fi from the active network's capabilities. For
 * cellular it goes through telephonyManagerDataNetworked, which needs READ_PHONE_STATE and maps
 * the data network type to a generation label. In the LTE_CA case it uses reflection in
 * isNRConnected to choose between "5G" and "4G". Nothing is re-read after construction; only
 * cellularType can change later, and only by reassignment.
 */
package com.elnolin.dexopsagent.common.information

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.app.ActivityCompat

import com.elnolin.dexopsagent.common.logger.Log

import java.util.Locale

class DeviceInfo(application: Application) {
    companion object {
        private const val TAG = "DeviceInfo"
    }

    /**
     * Build constants are read once per instance, and the elvis turns a null into an empty string
     * rather than a placeholder.
     */
    val osVersion: String = android.os.Build.VERSION.RELEASE ?: ""
    val manufacturer: String = android.os.Build.MANUFACTURER ?: ""
    val brand: String = android.os.Build.BRAND ?: ""
    val product: String = android.os.Build.PRODUCT ?: ""
    val model: String = android.os.Build.MODEL ?: ""
    val carrier: String
    val regionCode: String
    val languageCode: String
    val screenWidth: Int
    val screenHeight: Int
    val osName: String

    /**
     * This is the only mutable field: init overwrites the empty default with the result of
     * getConnectionType, and callers may reassign it later.
     */
    var cellularType: String = ""

    init {
        Log().debug( TAG, "DeviceInfo init")
        val appContext = application.applicationContext
        val telephonyManager =
            appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        this.carrier = telephonyManager?.networkOperatorName ?: "unknown"
        // The default-locale country is used only when no TelephonyManager is available; otherwise
        // whatever the network reports is kept.
        this.regionCode = telephonyManager?.networkCountryIso ?: Locale.getDefault().country
        // Any exception while reading the first configuration locale falls back to the default
        // locale's language.
        this.languageCode = try {
            appContext.resources.configuration.locales[0].language
        } catch (e: Exception) {
            Locale.getDefault().language
        }

        this.screenWidth = appContext.resources.displayMetrics.widthPixels
        this.screenHeight = appContext.resources.displayMetrics.heightPixels
        this.cellularType = getConnectionType(appContext)

        // Last VERSION_CODES field whose value equals the running SDK level
        var osName = "unknown"
        for (f in Build.VERSION_CODES::class.java.declaredFields.reversed()) {
            // For a static field the reflection argument is ignored, so getInt reads the
            // constant's value directly.
            if (f.getInt(Build.VERSION_CODES::class) == android.os.Build.VERSION.SDK_INT) {
                osName = f.name
                break
            }
        }
        this.osName = osName
        Log().debug( TAG, "DeviceInfo(osVersion='$osVersion', osName='$osName', manufacturer='$manufacturer', brand='$brand', product='$product', model='$model', screenWidth='$screenWidth', screenHeight='$screenHeight', regionCode='$regionCode', languageCode='$languageCode', carrier='$carrier', cellularType='$cellularType')")
    }

    /**
     * Cellular is checked before Wi-Fi, so a network that reports both transports is labelled by
     * its cellular generation. No connectivity service, no active network or neither transport
     * gives "UNKNOWN".
     */
    private fun getConnectionType(context: Context): String {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return "UNKNOWN"
        val capabilities =
            cm.getNetworkCapabilities(cm.activeNetwork) ?: return "UNKNOWN"
        val type: String = when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> telephonyManagerDataNetworked(
                context
            )
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            else -> "UNKNOWN"
        }
        Log().debug( TAG, "getConnectionType Type [ $type ]")
        return type
    }


    private fun telephonyManagerDataNetworked(context: Context): String {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? ?: return "UNKNOWN"
        // Without READ_PHONE_STATE, dataNetworkType is never read and the method returns
        // "UNKNOWN".
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return if (telephonyManager.dataNetworkType == 19) { // LTE_CA; reported as 5G when the NR state is connected
                if (isNRConnected(telephonyManager)) {
                    "5G"
                } else "4G"
            } else telephonyNetworkType(telephonyManager.dataNetworkType)
        }
        return "UNKNOWN"
    }

    /**
     * Maps a TelephonyManager network type to a generation label. For example, NETWORK_TYPE_HSPA
     * gives "3G", and NETWORK_TYPE_IWLAN is grouped with LTE as "4G"; unlisted values give
     * "UNKNOWN".
     */
    private fun telephonyNetworkType(value: Int): String {
        return when (value) {
            TelephonyManager.NETWORK_TYPE_GSM,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE -> "2G"
            TelephonyManager.NETWORK_TYPE_TD_SCDMA,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_UMTS -> "3G"
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            TelephonyManager.NETWORK_TYPE_IWLAN,
            TelephonyManager.NETWORK_TYPE_LTE,
            19 /* LTE_CA LTE carrier aggregation */-> "4G"
            else -> "UNKNOWN"
        }
    }

    private fun isNRConnected(telephonyManager: TelephonyManager): Boolean {
        try {
            // getDeclaredMethod searches only the exact runtime class of the manager, not its
            // superclasses.
            val resultMethod = Class.forName(telephonyManager.javaClass.name).getDeclaredMethod("getServiceState")
            val result = resultMethod.invoke(telephonyManager)
            // A null service state makes the !! throw, and the catch below turns that into false,
            // as it does for a missing getServiceState or a non-Int result.
            val resultClassMethods = Class.forName(result!!.javaClass.name).declaredMethods
            for (method in resultClassMethods) {
                if (method.name == "getNrState") {
                    // This lets the call succeed even if getNrState is not public.
                    method.isAccessible = true
                    val networkConnectedTypeObject = method.invoke(result)
                    val networkConnectedType = networkConnectedTypeObject as Int
                    return networkConnectedType == 3
                }
            }
        } catch (ignored: Exception) {
        }
        return false
    }
}
