package com.milavia.sdk.events.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.milavia.sdk.events.models.Event
import com.milavia.sdk.events.models.EventStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The queue's rows. Room implements the blocking queries; the queue calls them through the suspend
 * functions, which run them on Dispatchers.IO (Room 2.6.1's compiler can't read the coroutine types
 * of Kotlin 2.1's standard library, so its queries can't be suspend functions themselves).
 */
@Dao
abstract class EventDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertBlocking(event: Event): Long

    @Query("SELECT COUNT(*) FROM events WHERE status IN (:statuses)")
    abstract fun countBlocking(statuses: List<EventStatus>): Int

    /** The oldest events first. */
    @Query("SELECT * FROM events WHERE status IN (:statuses) ORDER BY timestamp ASC LIMIT :limit")
    abstract fun selectBlocking(statuses: List<EventStatus>, limit: Int): List<Event>

    @Update
    abstract fun updateBlocking(events: List<Event>)

    @Query("DELETE FROM events WHERE eventId IN (:ids)")
    abstract fun deleteBlocking(ids: List<String>)

    @Query("DELETE FROM events WHERE timestamp < :expiryTime")
    abstract fun deleteOlderBlocking(expiryTime: Long)

    suspend fun insert(event: Event): Long = io { insertBlocking(event) }

    suspend fun getEventCountByStatuses(statuses: List<EventStatus>): Int = io { countBlocking(statuses) }

    suspend fun getEventsByStatuses(statuses: List<EventStatus>, limit: Int): List<Event> =
        io { selectBlocking(statuses, limit) }

    suspend fun updateAll(events: List<Event>) = io { updateBlocking(events) }

    suspend fun deleteByIds(ids: List<String>) = io { deleteBlocking(ids) }

    suspend fun deleteOldEvents(expiryTime: Long) = io { deleteOlderBlocking(expiryTime) }

    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }
}
