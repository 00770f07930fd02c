/*
 * Stores string and long values under the enum's names as keys, in the private preferences of the
 * initialized app context.
 */
package co.vellezo.offerwall

import android.content.Context

/**
 * The classic SDK's stored values (SharedPreferences "vellezo_preferences"); nothing is stored
 * before initialize.
 */
class PreferenceManager {
    companion object {
        enum class Field { TOTAL_VALID_REWARDS, TOOL_TIP_EXPIRED_AT }

        /**
         * The preferences are looked up on each access through VellezoInternal.shared. Before
         * initialize, every get returns null or the default and every set does nothing.
         */
        private val preferences
            get() = VellezoInternal.shared?.context?.getSharedPreferences("vellezo_preferences", Context.MODE_PRIVATE)

        fun getString(field: Field): String? = preferences?.getString(field.name, null)

        fun setString(field: Field, value: String?) {
            // apply commits in the background, so a read right after the write still sees the new
            // value in memory.
            preferences?.edit()?.putString(field.name, value)?.apply()
        }

        fun getLong(field: Field, default: Long): Long = preferences?.getLong(field.name, default) ?: default

        fun setLong(field: Field, value: Long) {
            preferences?.edit()?.putLong(field.name, value)?.apply()
        }
    }
}
