package com.milavia.sdk.events.models

import com.milavia.sdk.network.models.request.TrackEventRequest

/** The body of one upload to the event API. */
data class EventBatch(
    val timestamp: String,
    val sdkVersion: String,
    val platform: String,
    val events: List<TrackEventRequest>
)
