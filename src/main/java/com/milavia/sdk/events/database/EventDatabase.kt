/*
 * A Room database holding the events table, with EventConverters for the status and payload
 * columns. One process-wide instance is built lazily from the application context.
 */
package com.milavia.sdk.events.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.milavia.sdk.events.models.Event

/** The event queue's database: one table of events waiting to be sent. */
@Database(entities = [Event::class], version = 1, exportSchema = false)
@TypeConverters(EventConverters::class)
abstract class EventDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao

    companion object {
        @Volatile
        private var INSTANCE: EventDatabase? = null

        fun getInstance(context: Context): EventDatabase {
            // The volatile field is read once without the lock, then again inside it, so
            // concurrent first callers build only one database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    EventDatabase::class.java,
                    "milavia_events.db"
                ).build().also { INSTANCE = it }
            }
        }
    }
}
