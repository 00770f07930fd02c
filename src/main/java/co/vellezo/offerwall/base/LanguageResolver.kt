/*
 * Maps a language code to a VellezoGlobalLocale case-insensitively, falling back to EN.
 */
package co.vellezo.offerwall.base

import java.util.Locale

internal object LanguageResolver {
    fun resolveLanguage(language: String): VellezoGlobalLocale {
        var lang = language
        // The ZH_HANT code is kept only when the device locale's script is Hant, so a device using
        // the Hans script gets EN.
        if (lang == VellezoGlobalLocale.ZH_HANT.code) {
            val deviceLocale = Locale.getDefault()
            lang = if (deviceLocale.script.equals("Hant", true)) VellezoGlobalLocale.ZH_HANT.code
            else VellezoGlobalLocale.EN.code
        }
        return VellezoGlobalLocale.values().find { it.code.equals(lang, true) } ?: VellezoGlobalLocale.EN
    }
}
