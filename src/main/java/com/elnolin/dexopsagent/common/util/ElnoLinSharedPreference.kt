/*
 * Keeps agent state in the private "ElnoLinAgent" preferences file: a first-visit timestamp and
 * per-placement "no show today" flags. The first-visit key also marks first launch, so once
 * firstVisitTime has run, later isFirstLaunch calls return false. Daily flags store the local
 * yyyyMMdd date and are compared with today's, so each flag lapses at local midnight.
 */
package com.elnolin.dexopsagent.common.util

import android.app.Application
import android.content.Context
import com.elnolin.dexopsagent.common.Environments
import com.elnolin.dexopsagent.common.logger.Log
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class ElnoLinSharedPreference(application: Application) {

    companion object {
        private const val TAG = "ElnoLinSharedPreference"
    }
    private val sharedPreference =
        application.getSharedPreferences("ElnoLinAgent", Context.MODE_PRIVATE)

    fun isFirstLaunch(): Boolean {
        val result = !sharedPreference.contains(Environments.USER_DEFAULTS_1ST_VISIT_TIME)
        Log().debug(TAG, "isFirstLaunch = [ $result ]")
        return result
    }

    fun firstVisitTime(): String {
        var result = ""
        if (isFirstLaunch()) {
            // Written as epoch milliseconds in decimal text, for example "1700000000000"; later
            // calls read this same value back.
            result = "${System.currentTimeMillis()}"
            sharedPreference.edit()
                .putString(Environments.USER_DEFAULTS_1ST_VISIT_TIME, result)
                .apply()
        } else {
            result = sharedPreference.getString(Environments.USER_DEFAULTS_1ST_VISIT_TIME, "") ?: ""
        }
        Log().debug(TAG, "firstVisitTime = [ $result ]")
        return result
    }

    /**
     * Returns false when channel, section or slot is blank; otherwise true only if the date saved
     * under that key equals today's string.
     */
    fun isCheckShowToday(channel: String, section: String, slot: String): Boolean {
        if (channel.isNotBlank() && section.isNotBlank() && slot.isNotBlank()) {
            val key = "${Environments.USER_DEFAULTS_NO_SHOW_TODAY}_${channel}_${section}_$slot"
            val old = sharedPreference.getString(key, "") ?: return false
            val today = getDate(System.currentTimeMillis())
            Log().debug(TAG, "isCheckShowToday old = [ $old ] today = [ $today ]")
            return old == today
        }
        return false
    }

    fun saveNoShowToday(channel: String, section: String, slot: String) {
        if (channel.isNotBlank() && section.isNotBlank() && slot.isNotBlank()) {
            // Must build the key exactly as isCheckShowToday does, or the saved flag will never be
            // found; blank arguments save nothing.
            val key = "${Environments.USER_DEFAULTS_NO_SHOW_TODAY}_${channel}_${section}_$slot"
            sharedPreference.edit()
                .putString(key, getDate(System.currentTimeMillis()))
                .apply()
        }
    }

    /**
     * Uses the device's default zone, so changing the time zone shifts where one day ends.
     */
    private fun getDate(timeMSeconds: Long, format: String = "yyyyMMdd") =
        Instant.ofEpochMilli(timeMSeconds)
            .atZone(ZoneId.systemDefault())
            .toLocalDateTime()
            .format(DateTimeFormatter.ofPattern(format))

}
