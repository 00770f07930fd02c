/*
 * Supplies the identity, device and app values used in requests, reading each from one of three
 * places: the injected InstallInfoSource, PreferenceWriter (whose keys pass through keyName), or
 * PreferenceStore. A few values come straight from Build or from constants. Nothing is cached in
 * the class, so each property read goes back to its backing store. Two values are created on first
 * read and then persisted, and replacing uid with a different value wipes stored preferences.
 * Session calls act on whatever session the source currently holds.
 */
package co.vellezo.g.offerwall.core.data.repo

import android.os.Build
import co.vellezo.offerwall.core.InstallInfoSource
import co.vellezo.offerwall.core.PreferenceCleaner
import co.vellezo.offerwall.core.PreferenceStore
import co.vellezo.offerwall.core.PreferenceWriter
import co.vellezo.g.offerwall.core.data.dto.VellezoGlobalSession
import co.vellezo.g.offerwall.core.data.dto.Platform
import co.vellezo.g.offerwall.model.entity.AOGRegion
import co.vellezo.offerwall.common.utils.AODateUtils
import java.util.Date
import java.util.UUID

class ParameterRepositoryImpl(
    private val parameterLocalDataSource: InstallInfoSource,
) : ParameterRepository {

    /**
     * Returns null both when no uid is stored and when PreferenceWriter.preferences is null.
     */
    override var uid: String?
        get() = PreferenceWriter.preferences?.getString(PreferenceWriter.keyName(PREF_UID), null)
        set(value) {
            // Any change, including null to a value or back, triggers PreferenceCleaner.clearAll
            // before the write, while assigning the current uid again keeps everything. Because
            // the wipe comes first, the new uid is written after it.
            if (PreferenceWriter.preferences?.getString(PreferenceWriter.keyName(PREF_UID), null) != value) {
                PreferenceCleaner.clearAll()
            }
            PreferenceWriter.putString(PREF_UID, value)
        }

    /**
     * Reading before a pubId has been set throws IllegalArgumentException, so callers must assign
     * it first.
     */
    override var pubId: String
        get() = parameterLocalDataSource.pubId ?: throw IllegalArgumentException("pubId must not be null")
        set(value) {
            parameterLocalDataSource.pubId = value
        }

    override var nUid: String?
        get() = PreferenceWriter.preferences?.getString(PreferenceWriter.keyName(PREF_N_UID), null)
        set(value) {
            PreferenceWriter.putString(PREF_N_UID, value)
        }

    override var nAdvertisingId: String?
        get() = PreferenceWriter.preferences?.getString(PreferenceWriter.keyName(PREF_N_ADVERTISING_ID), null)
        set(value) {
            PreferenceWriter.putString(PREF_N_ADVERTISING_ID, value)
        }

    override var moduleSdkVer: String?
        get() = parameterLocalDataSource.moduleSdkVer
        set(value) {
            parameterLocalDataSource.moduleSdkVer = value
        }

    /**
     * Falls back to an empty string when the package info or its versionName is missing.
     */
    override val appVer: String
        get() = parameterLocalDataSource.packageInfo?.versionName ?: ""

    override var country: String?
        get() = parameterLocalDataSource.country
        set(value) {
            parameterLocalDataSource.country = value
        }

    override val deviceModel: String
        get() = Build.MODEL

    override var firstLaunchTime: String?
        get() {
            // The first read stores the current time as the first launch time
            if (PreferenceStore.getStringValue(PREF_FIRST_LAUNCH_TIME).isNullOrEmpty()) {
                PreferenceStore.putString(
                    PREF_FIRST_LAUNCH_TIME,
                    AODateUtils.yyyy_MM_dd_T_HH_mm_ssZ_US.format(Date())
                )
            }
            // The value is read back from the store rather than returning the freshly formatted
            // string.
            return PreferenceStore.getStringValue(PREF_FIRST_LAUNCH_TIME)
        }
        set(value) {
            PreferenceStore.putString(PREF_FIRST_LAUNCH_TIME, value)
        }

    override val generatedAdvId: String
        get() = PreferenceStore.getStringValue(PREF_GENERATED_ADV_ID) ?: UUID.randomUUID()
            .toString().also {
                PreferenceStore.putString(PREF_GENERATED_ADV_ID, it)
            }

    override var lastLanguage: String?
        get() = PreferenceWriter.preferences?.getString(PreferenceWriter.keyName(PREF_LAST_LANGUAGE), null)
        set(value) {
            PreferenceWriter.putString(PREF_LAST_LANGUAGE, value)
        }

    override var locale: String?
        get() = parameterLocalDataSource.locale
        set(value) {
            parameterLocalDataSource.locale = value
        }

    override var serverTimeGap: Long
        get() = PreferenceWriter.preferences?.getLong(PreferenceWriter.keyName(PREF_SERVER_TIME_GAP), 0L) ?: 0L
        set(value) {
            PreferenceWriter.putLong(PREF_SERVER_TIME_GAP, value)
        }

    override var session: VellezoGlobalSession
        get() = parameterLocalDataSource.session
        set(value) {
            parameterLocalDataSource.session = value
        }

    override var store: String?
        get() = parameterLocalDataSource.store
        set(value) {
            parameterLocalDataSource.store = value
        }

    override var targetRegion: AOGRegion?
        get() = parameterLocalDataSource.targetRegion
        set(value) {
            parameterLocalDataSource.targetRegion = value
        }

    override val platform: String
        get() = Platform.ANDROID.value.toString()

    override var tutorialShown: Boolean
        get() = PreferenceStore.sharedPreferences?.getBoolean("tutorial_shown", false) ?: false
        set(value) {
            PreferenceStore.putBoolean(PREF_KEY_TUTORIAL_SHOWN, value)
        }

    /**
     * Reads session from the source on each call, so it acts on whichever session was set last.
     */
    override fun openRequest(tabSlug: String?) =
        session.openRequest(tabSlug)

    override val osVersion: String
        get() = Build.VERSION.RELEASE

    override val packageName: String
        get() = parameterLocalDataSource.context.packageName ?: ""

    override fun clearSession() {
        // Clears the current session object in place, while createSession below swaps in a new one
        // through the session setter.
        session.clear()
    }

    override fun createSession() {
        session = VellezoGlobalSession()
    }

    override var isTester: Boolean
        get() = parameterLocalDataSource.isTester
        set(value) {
            parameterLocalDataSource.isTester = value
        }

    override var lastUpdateTime: String?
        get() = parameterLocalDataSource.getLastUpdateTime()
        set(value) {
            PreferenceStore.putString(LAST_UPDATE_TIME, value)
        }

    override val firstInstallTime: String?
        get() = parameterLocalDataSource.getFirstInstallTime()

    override val sdkVer: String
        get() = "0.29.0"

    /**
     * The key numbers 1, 4 and 5 appear in both groups, and each group is passed only to its own
     * store.
     */
    private companion object {
        // Keys of values kept in PreferenceWriter
        const val PREF_SERVER_TIME_GAP = 1
        const val PREF_UID = 2
        const val PREF_N_UID = 3
        const val PREF_N_ADVERTISING_ID = 4
        const val PREF_LAST_LANGUAGE = 5

        // Keys of values kept in PreferenceStore
        const val PREF_FIRST_LAUNCH_TIME = 1
        const val LAST_UPDATE_TIME = 3
        const val PREF_GENERATED_ADV_ID = 4
        const val PREF_KEY_TUTORIAL_SHOWN = 5
    }
}
