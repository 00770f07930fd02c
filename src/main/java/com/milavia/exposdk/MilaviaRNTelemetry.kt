package com.milavia.exposdk

import java.io.IOException
import java.lang.reflect.Method
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Forwards RN bridge-layer errors into the SDK telemetry, tagged with
 * the layer `"rn"`.
 *
 * Resolves `com.milavia.sdk.telemetry.SdkTelemetry.reportSdkError(...)`
 * reflectively. When the SDK class is missing, reports are dropped
 * silently. Errors caused by an [IOException] anywhere in the cause
 * chain are not reported.
 */
object MilaviaRNTelemetry {
    private const val LAYER_RN = "rn"

    /**
     * Resolved once on first use; a failed lookup stays null and is never retried.
     */
    private val reportMethod: Method? by lazy {
        try {
            Class.forName("com.milavia.sdk.telemetry.SdkTelemetry")
                .getMethod(
                    "reportSdkError",
                    String::class.java,
                    Throwable::class.java,
                    String::class.java,
                )
        } catch (_: Throwable) {
            null
        }
    }

    @JvmStatic
    fun report(message: String, throwable: Throwable?) {
        try {
            if (isNetworkThrowable(throwable)) return
            // The receiver is null, so only a static reportSdkError can succeed; anything else is
            // swallowed below.
            reportMethod?.invoke(null, message, throwable, LAYER_RN)
        } catch (_: Throwable) {
            // errors while reporting are ignored
        }
    }

    private fun isNetworkThrowable(throwable: Throwable?): Boolean {
        val seen = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
        var current: Throwable? = throwable
        var depth = 0
        // Stops after 16 links or on a repeated throwable, so cyclic cause chains terminate.
        while (current != null && depth < 16 && seen.add(current)) {
            if (current is IOException) {
                return true
            }
            // An overridden cause getter may throw; that ends the walk.
            current = try {
                current.cause
            } catch (_: Throwable) {
                null
            }
            depth++
        }
        return false
    }
}
