package com.milavia.sdk.events.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.milavia.sdk.events.models.EventStatus

/** How the event columns are stored: the status by name, the payload as JSON. */
class EventConverters {
    private val gson = Gson()

    @TypeConverter
    fun fromStatus(status: EventStatus): String = status.name

    @TypeConverter
    fun toStatus(name: String): EventStatus = EventStatus.valueOf(name)

    @TypeConverter
    fun fromPayload(payload: Map<String, Any?>): String = gson.toJson(payload)

    @TypeConverter
    fun toPayload(json: String): Map<String, Any?> =
        gson.fromJson(json, object : TypeToken<Map<String, Any?>>() {}.type)
}
