package com.elnolin.dexopsagent.common.logger

import com.elnolin.dexopsagent.common.ElnoLinLogLevel
import com.elnolin.dexopsagent.common.Environments

/**
 * The agent's log lines, written to logcat when their level is at or above Environments.logLevel
 * (NONE writes nothing).
 */
class Log {
    fun debug(tag: String, msg: String) {
        if (isLoggable(ElnoLinLogLevel.DEBUG)) android.util.Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        if (isLoggable(ElnoLinLogLevel.INFO)) android.util.Log.i(tag, msg)
    }

    fun error(tag: String, msg: String, t: Throwable) {
        if (isLoggable(ElnoLinLogLevel.ERROR)) android.util.Log.e(tag, msg, t)
    }

    private fun isLoggable(level: ElnoLinLogLevel) = level.priority >= Environments.logLevel.priority
}
