/*
 * Log levels, ranked by priority from DEBUG at 0 up to NONE at 3.
 */
package com.elnolin.dexopsagent.common

enum class ElnoLinLogLevel(val priority: Int) {
    DEBUG(0), INFO(1), ERROR(2), NONE(3)
}
