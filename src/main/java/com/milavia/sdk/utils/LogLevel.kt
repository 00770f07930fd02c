package com.milavia.sdk.utils

/**
 * Log levels of the SDK loggers: a message is written when the set level's value is at least the
 * message level's value, so NONE writes nothing and VERBOSE writes everything.
 */
enum class LogLevel(val value: Int) {
    NONE(0),
    ERROR(1),
    WARNING(2),
    INFO(3),
    DEBUG(4),
    VERBOSE(5)
}
