package com.milavia.sdk.utils

import android.util.Log

/**
 * Centralized, level-gated logging to Logcat with secret scrubbing
 * + optional side-channel sink for SDK diagnostic telemetry.
 *
 * The utils layer cannot depend upward on `com.milavia.sdk.telemetry.SdkTelemetry`, so MilaviaLogger surfaces a
 * tiny `var` hook and SdkTelemetry wires its own error reporter into it at install. The hook is
 * best-effort and can never throw into the logger, and it is null until SdkTelemetry.install runs.
 */
object MilaviaLogger {

    /**
     * Optional side-channel invoked AFTER scrubbing with `(level, tag, scrubbedMessage, throwable)`
     * by [e] and [w]. Null = off. Best-effort: exceptions are swallowed.
     */
    @JvmStatic
    var telemetrySink: ((LogLevel, String, String, Throwable?) -> Unit)? = null

    /**
     * Set the global log level (default: WARNING)
     */
    @JvmStatic
    var logLevel: LogLevel = LogLevel.WARNING

    // Scrub patterns applied at WRITE time so messages are safe for log files / clipboard /
    // logcat capture.
    private val SENSITIVE_KV_REGEX = Regex(
        "((?:app[_-]?key|app[_-]?secret|user[_-]?id|advertising[_-]?id|gaid|ifa|authorization|bearer|" +
            "access[_-]?token|refresh[_-]?token|token|auth|secret|password|pwd|email)\"?\\s*[:=]\\s*\"?)[^\\s\",}&]+",
        RegexOption.IGNORE_CASE
    )
    private val EMAIL_REGEX = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")

    /**
     * Redact secret values (appKey/appSecret/emails) from a string before it is written to any
     * log sink. Idempotent. Best-effort - never throws.
     */
    @JvmStatic
    fun scrub(message: String): String {
        return try {
            // Group 1 keeps the key and separator and only the value is masked. For example,
            // `appKey=abc123&x` becomes `appKey=***&x`. A value ends at whitespace, a quote, a
            // comma, `}` or `&`.
            var out = SENSITIVE_KV_REGEX.replace(message) { m -> "${m.groupValues[1]}***" }
            // This runs after the key/value pass, so bare emails with no key before them are
            // masked too.
            out = EMAIL_REGEX.replace(out, "***")
            out
        } catch (_: Throwable) {
            // If scrubbing fails, the original unscrubbed message is returned.
            message
        }
    }

    private fun emitTelemetry(level: LogLevel, tag: String, scrubbed: String, throwable: Throwable?) {
        // The sink is read once into a local, so setting it to null from another thread cannot
        // break the invoke below.
        val sink = telemetrySink ?: return
        try {
            sink.invoke(level, tag, scrubbed, throwable)
        } catch (_: Throwable) {
            // NEVER throw into the logger
        }
    }

    /**
     * Log error (always visible in Logcat by default)
     */
    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable? = null) {
        val scrubbed = scrub(message)
        // Telemetry runs before the logLevel check, so errors are reported even when Logcat output
        // is turned off.
        emitTelemetry(LogLevel.ERROR, tag, scrubbed, throwable)
        if (logLevel.value >= LogLevel.ERROR.value) {
            if (throwable != null) {
                Log.e(tag, scrubbed, throwable)
            } else {
                Log.e(tag, scrubbed)
            }
        }
    }

    /**
     * Log warning
     */
    @JvmStatic
    fun w(tag: String, message: String) {
        val scrubbed = scrub(message)
        // No throwable is passed here, so SdkTelemetry's sink ignores warnings.
        emitTelemetry(LogLevel.WARNING, tag, scrubbed, null)
        if (logLevel.value >= LogLevel.WARNING.value) {
            Log.w(tag, scrubbed)
        }
    }

    /**
     * Log info
     */
    @JvmStatic
    fun i(tag: String, message: String) {
        if (logLevel.value >= LogLevel.INFO.value) {
            Log.i(tag, scrub(message))
        }
    }

    /**
     * Log debug
     */
    @JvmStatic
    fun d(tag: String, message: String) {
        if (logLevel.value >= LogLevel.DEBUG.value) {
            Log.d(tag, scrub(message))
        }
    }

    /**
     * Log verbose
     */
    @JvmStatic
    fun v(tag: String, message: String) {
        if (logLevel.value >= LogLevel.VERBOSE.value) {
            Log.v(tag, scrub(message))
        }
    }
}
