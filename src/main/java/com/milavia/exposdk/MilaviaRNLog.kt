/*
 * Wraps Android logging behind one shared, mutable level and prefixes every tag with "MilaviaRN-".
 * Each method writes only when logLevel.value is at least the value of its own level.
 */
package com.milavia.exposdk

import android.util.Log
import com.milavia.sdk.utils.LogLevel

object MilaviaRNLog {
    private const val TAG_PREFIX = "MilaviaRN-"

    @JvmStatic
    var logLevel: LogLevel = LogLevel.WARNING

    private fun prefixed(tag: String): String = "$TAG_PREFIX$tag"

    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable? = null) {
        if (logLevel.value >= LogLevel.ERROR.value) {
            // Passing the throwable lets Log.e append its stack trace. The two-argument form is
            // used when there is none.
            if (throwable != null) Log.e(prefixed(tag), message, throwable)
            else Log.e(prefixed(tag), message)
        }
    }

    @JvmStatic
    fun w(tag: String, message: String) {
        if (logLevel.value >= LogLevel.WARNING.value) Log.w(prefixed(tag), message)
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        if (logLevel.value >= LogLevel.INFO.value) Log.i(prefixed(tag), message)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        if (logLevel.value >= LogLevel.DEBUG.value) Log.d(prefixed(tag), message)
    }

    @JvmStatic
    fun v(tag: String, message: String) {
        if (logLevel.value >= LogLevel.VERBOSE.value) Log.v(prefixed(tag), message)
    }
}
