package co.vellezo.offerwall.base

import co.vellezo.offerwall.common.utils.AODateUtils
import java.util.Locale

/** The languages the offerwall comes in; [code] names its tab asset files and is sent as the locale. */
enum class VellezoGlobalLocale(val code: String, val locale: Locale, val dateFormat: AODateUtils) {
    EN("en", Locale.ENGLISH, AODateUtils.MMM_d_yyyy_US),
    ZH_HANT("zh", Locale.TRADITIONAL_CHINESE, AODateUtils.yyyy_MM_dd);

    val currentLocale: String
        get() = code

    fun displayName(): String = locale.getDisplayName(locale)

    companion object {
        fun resolveLanguage(language: String): VellezoGlobalLocale = LanguageResolver.resolveLanguage(language)
    }
}

/** Asks the app to log the user in; the app then sets VellezoGlobal.uid, which runs the action that waited. */
interface VellezoGlobalLoginListener {
    fun requestLogin(activity: android.app.Activity)
}
