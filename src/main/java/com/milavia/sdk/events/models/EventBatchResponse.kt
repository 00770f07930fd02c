package com.milavia.sdk.events.models

/** The event API's answer: the ids of the batch's events it did not take. */
data class EventBatchResponse(
    val success: Boolean,
    val processedCount: Int,
    val failedEventIds: List<String>
)
