package com.milavia.sdk.telemetry

import com.milavia.sdk.utils.MilaviaLogger
import com.milavia.sdk.utils.LogLevel
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Auto-captures SDK-internal failures and delivers them as `sdk_diagnostic` telemetry through
 * the sinks passed to [install]. ZERO impact on any caller: every public entry point is wrapped
 * so it can never throw, and all reporting is a no-op until the sinks are installed.
 */
object SdkTelemetry {

    const val CATEGORY = "sdk_diagnostic"
    const val EVENT_SDK_ERROR = "sdk_error"
    const val EVENT_SDK_CRASH = "sdk_crash"

    private const val PLATFORM = "android"
    private const val LAYER_CORE = "core"
    private const val TAG = "SdkTelemetry"

    /** Class namespaces of our own code. We report only throwables whose stack frames live in
     *  these packages so we NEVER capture a host app's (or other library's) crash. */
    private val SDK_NAMESPACE_PREFIXES = arrayOf(
        "com.milavia.",
        "com.milavia.exposdk."
    )

    private const val MAX_STACKTRACE_CHARS = 8000

    /** Global switch; when false, nothing is reported. */
    @JvmStatic
    @Volatile
    var enabled: Boolean = true

    private val installed = AtomicBoolean(false)

    // Sinks (set in install(); null before). Steady-state path: enqueue (batched). Sync path:
    // persist the in-progress crash before the process dies.
    private var batchSink: ((eventName: String, params: Map<String, Any?>) -> Unit)? = null

    private var syncSink: ((eventName: String, params: Map<String, Any?>) -> Unit)? = null

    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Install the crash handler + the MilaviaLogger error sink, exactly once. Best-effort and
     * idempotent; never throws into the host process.
     *
     * @param enqueueBatched steady-state sink for non-fatal errors
     * @param persistSync crash path, invoked synchronously from the uncaught-exception handler
     */
    @JvmStatic
    fun install(
        enqueueBatched: (eventName: String, params: Map<String, Any?>) -> Unit,
        persistSync: (eventName: String, params: Map<String, Any?>) -> Unit
    ) {
        // Only the first call installs. Later calls return here even with different sinks, until
        // resetForTesting clears the flag.
        if (!installed.compareAndSet(false, true)) return
        // Best-effort install: any failure here must never propagate into the host app.
        try {
            batchSink = enqueueBatched
            syncSink = persistSync
            previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            // Our handler replaces the default one process-wide. It captures the crash first, then
            // passes it to the handler that was there before.
            Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                // Telemetry must NEVER interfere with the host crash experience: capture then chain.
                try {
                    handleUncaught(throwable)
                } catch (_: Throwable) {
                    // swallow - we still must delegate below
                }
                // This runs even when capture fails, so the earlier handler always gets the crash.
                chainPrevious(thread, throwable)
            }
            // Wire MilaviaLogger's E-level sink to our error reporter. The logger already scrubs
            // before the sink. Errors whose cause chain contains an IOException are deliberately
            // NOT forwarded so network transients never reach the diagnostics stream.
            MilaviaLogger.telemetrySink = { level, _, message, throwable ->
                if (enabled && level == LogLevel.ERROR && throwable != null && !isNetworkThrowable(throwable)) {
                    try {
                        // The message arrives already scrubbed; buildParams scrubs it again, and a
                        // value that is already `***` is not changed by that.
                        emitError(message, throwable, LAYER_CORE)
                    } catch (_: Throwable) {
                        // never throw into the logger
                    }
                }
            }
        } catch (t: Throwable) {
            // Degrade silently (host-log only); never disable the host integration.
            MilaviaLogger.d(TAG, "Telemetry install failed: ${t.message}")
        }
    }

    /**
     * Report a caught SDK-internal error. No-op unless enabled and installed.
     * @param message human-readable error message
     * @param throwable optional cause (type + trimmed stack)
     * @param layer SDK layer the error originated in
     */
    @JvmStatic
    @JvmOverloads
    fun reportSdkError(message: String, throwable: Throwable? = null, layer: String = LAYER_CORE) {
        if (!enabled) return
        try {
            emitError(message, throwable, layer)
        } catch (_: Throwable) {
            // never throw into the host SDK (defense in depth)
        }
    }

    /**
     * Uncaught-handler body: if the crash originates in our own code, build params and persist
     * them via the sync sink. Does NOT chain; the caller chains after this returns.
     */
    private fun handleUncaught(throwable: Throwable) {
        if (!enabled) return
        // Capture ONLY SDK-own crashes. Host-app and other-library crashes are left untouched.
        if (!isOurThrowable(throwable)) return

        val errorType = throwable.javaClass.name
        // A throwable with a null message is reported under its simple class name.
        val message = throwable.message ?: throwable.javaClass.simpleName
        val params = buildParams(errorType, message, throwable, LAYER_CORE)

        // Before install, syncSink is null and the crash is not recorded.
        syncSink?.invoke(EVENT_SDK_CRASH, params)
    }

    /** Delegate to the handler that was installed before ours, if any. */
    private fun chainPrevious(thread: Thread, throwable: Throwable) {
        try {
            previousHandler?.uncaughtException(thread, throwable)
        } catch (_: Throwable) {
            // host handler failed; nothing more to do
        }
    }

    /** Build params + enqueue a non-fatal sdk_error. */
    internal fun emitError(message: String, throwable: Throwable?, layer: String) {
        // A report with no throwable gets the type "Error" and an empty stacktrace.
        val errorType = throwable?.javaClass?.name ?: "Error"
        val params = buildParams(errorType, message, throwable, layer)
        batchSink?.invoke(EVENT_SDK_ERROR, params)
    }

    /** True if any frame in the throwable's cause chain belongs to our `com.milavia.*` code. */
    private fun isOurThrowable(throwable: Throwable?): Boolean {
        val seen = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
        var current: Throwable? = throwable
        var depth = 0
        // The walk stops at 16 throwables, or at one already seen. Seen is compared by identity,
        // so a cause cycle cannot loop forever. For example, with a 20-deep chain only the first
        // 16 are checked.
        while (current != null && depth < 16 && seen.add(current)) {
            val frames = try {
                // A throwable's own stackTrace or cause may throw. That failure counts as "no
                // frames" or "end of chain" and is not passed on.
                current.stackTrace
            } catch (_: Throwable) {
                null
            }
            if (frames != null) {
                for (frame in frames) {
                    val cls = frame.className
                    for (prefix in SDK_NAMESPACE_PREFIXES) {
                        if (cls.startsWith(prefix)) return true
                    }
                }
            }
            current = try {
                current.cause
            } catch (_: Throwable) {
                null
            }
            depth++
        }
        return false
    }

    /**
     * True if any throwable in the cause chain is a network I/O failure (IOException,
     * incl. SocketTimeoutException/ConnectException). Cause-chain wrappers ARE followed.
     */
    internal fun isNetworkThrowable(throwable: Throwable?): Boolean {
        val seen = Collections.newSetFromMap(IdentityHashMap<Throwable, Boolean>())
        var current: Throwable? = throwable
        var depth = 0
        while (current != null && depth < 16 && seen.add(current)) {
            // Subclasses match too, so a timeout wrapped in another exception is still caught by
            // following the cause chain.
            if (current is IOException) return true
            current = try {
                current.cause
            } catch (_: Throwable) {
                null
            }
            depth++
        }
        return false
    }

    private fun buildParams(
        errorType: String,
        message: String,
        throwable: Throwable?,
        layer: String
    ): Map<String, Any?> = mapOf(
        "category" to CATEGORY,
        "errorType" to errorType,
        // Scrub the message + trimmed stack at source. No request body is ever attached.
        "message" to MilaviaLogger.scrub(message),
        "stacktrace" to stacktraceOf(throwable),
        "layer" to layer,
        "sdkVersion" to "1.0.36",
        "platform" to PLATFORM
    )

    /** Trimmed, scrubbed stack. Truncated to bound worst-case params size. */
    private fun stacktraceOf(throwable: Throwable?): String {
        // A null throwable gives an empty string, not "null".
        if (throwable == null) return ""
        return try {
            val sw = StringWriter()
            throwable.printStackTrace(PrintWriter(sw))
            val raw = sw.toString()
            // Scrubbing runs on the full text before the cut, so cutting cannot leave half of a
            // secret that the pattern no longer matches.
            var scrubbed = MilaviaLogger.scrub(raw)
            if (scrubbed.length > MAX_STACKTRACE_CHARS) {
                // The marker is added after the 8000-char cut. A 9000-char trace comes out as 8000
                // chars plus 13 marker chars.
                scrubbed = scrubbed.substring(0, MAX_STACKTRACE_CHARS) + "\n\u2026[truncated]"
            }
            scrubbed
        } catch (_: Throwable) {
            ""
        }
    }

    /** Reset install state so each test gets a clean reporter. */
    @JvmStatic
    internal fun resetForTesting() {
        try {
            // The saved handler is put back only when install actually ran. Otherwise the current
            // default handler is left as it is.
            if (installed.getAndSet(false)) {
                Thread.setDefaultUncaughtExceptionHandler(previousHandler)
            }
            previousHandler = null
            batchSink = null
            syncSink = null
            MilaviaLogger.telemetrySink = null
            // Tests start with reporting enabled, whatever an earlier test set.
            enabled = true
        } catch (_: Throwable) {
            // never throw
        }
    }
}
