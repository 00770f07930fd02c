package co.vellezo.offerwall.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date formats of the SDK: the server's ISO form, and the same in the US locale for stored values. */
enum class AODateUtils(private val pattern: String, private val locale: Locale?) {
    yyyy_MM_dd_T_HH_mm_ssZ("yyyy-MM-dd'T'HH:mm:ssZ", null),
    yyyy_MM_dd_T_HH_mm_ssZ_US("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US),
    yyyy_MM_dd("yyyy-MM-dd", null),
    MMM_d_yyyy_US("MMM d, yyyy", Locale.US);

    private fun formatter() = SimpleDateFormat(pattern, locale ?: Locale.getDefault())

    fun format(date: Date?): String = date?.let { formatter().format(it) } ?: ""

    fun parseDate(text: String): Date? = runCatching { formatter().parse(text) }.getOrNull()
}
