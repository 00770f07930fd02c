package com.milavia.sdk.events.models

/** Where a queued event stands: waiting, in a batch on its way, delivered, or waiting to be retried. */
enum class EventStatus {
    PENDING,
    SENDING,
    SENT,
    FAILED
}
