package co.vellezo.offerwall.utils

import android.util.Log
import co.vellezo.offerwall.Vellezo

/**
 * The classic SDK's log, tag "Vellezo"; it writes only while Vellezo's debug mode is on.
 */
object VellezoLogger {
    private const val TAG = "Vellezo"

    fun e(msg: String?) {
        if (Vellezo.debugEnable) Log.e(TAG, msg.toString())
    }

    fun e(format: String, vararg args: Any?) {
        if (Vellezo.debugEnable) Log.e(TAG, String.format(format, *args))
    }

    fun w(msg: String?) {
        if (Vellezo.debugEnable) Log.w(TAG, msg.toString())
    }

    fun i(msg: String?) {
        if (Vellezo.debugEnable) Log.i(TAG, msg.toString())
    }
}
