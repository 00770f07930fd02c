package com.milavia.sdk.events.database

import androidx.room.TypeConverter
import com.milavia.sdk.events.models.EventStatus
import org.json.JSONObject

/** How the event columns are stored: the status by name, the payload as a JSON object (numbers keep their type). */
class EventConverters {
    @TypeConverter
    fun fromStatus(status: EventStatus): String = status.name

    @TypeConverter
    fun toStatus(name: String): EventStatus = EventStatus.valueOf(name)

    @TypeConverter
    fun fromPayload(payload: Map<String, Any?>): String = JSONObject(payload).toString()

    @TypeConverter
    fun toPayload(json: String): Map<String, Any?> {
        val payload = JSONObject(json)
        return payload.keys().asSequence().associateWith { key -> payload.get(key).takeUnless { it == JSONObject.NULL } }
    }
}
