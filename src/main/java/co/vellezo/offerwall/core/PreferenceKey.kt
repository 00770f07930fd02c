package co.vellezo.offerwall.core

/** Codes of PreferenceStore's keys. */
object PreferenceKey {
    const val FIRST_LAUNCH_TIME = 1
    const val FIRST_INSTALL_TIME = 2
    const val LAST_UPDATE_TIME = 3
}

/** The lock PreferenceStore's preferences are opened under. */
class PreferenceKeys
