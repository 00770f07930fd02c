package com.milavia.sdk.network.models.request

/** One event as the event API takes it; [eventId] is the local row's id, which the server names when it fails. */
data class TrackEventRequest(
    val eventId: String,
    val eventName: String,
    val sdkVersion: String,
    val timestamp: String,
    val sessionId: String,
    val userId: String?,
    val milaviaDeviceId: String,
    val gaid: String?,
    val platform: String,
    val osVersion: String,
    val payload: Map<String, String>
)
