package com.elnolin.dexopsagent.common.util

import kotlinx.serialization.json.Json

class Utils {
    /**
     * Fields left at their defaults are still written, so every event carries all of its fields;
     * keys a response adds are ignored.
     */
    fun getKotlinJson(): Json = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
    }
}
