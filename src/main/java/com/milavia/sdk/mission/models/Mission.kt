package com.milavia.sdk.mission.models

/**
 * A mission of a mission unit that the app shows.
 */
data class Mission(
    val id: String,
    val unitId: String
)
