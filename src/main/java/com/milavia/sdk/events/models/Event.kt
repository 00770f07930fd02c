package com.milavia.sdk.events.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * A queued analytics event, one row of the event database.
 *
 * @property customName the page's own name for a "custom" event
 */
@Entity(tableName = "events")
data class Event(
    @PrimaryKey val eventId: String = UUID.randomUUID().toString(),
    val eventName: String,
    val customName: String? = null,
    val timestamp: Long,
    val category: String,
    val payload: Map<String, Any?>,
    val status: EventStatus = EventStatus.PENDING,
    val retryCount: Int = 0
) {
    /** The name the server gets: a custom event goes by its custom name. */
    val serverEventName: String
        get() = if (eventName == "custom" && customName != null) customName else eventName
}
