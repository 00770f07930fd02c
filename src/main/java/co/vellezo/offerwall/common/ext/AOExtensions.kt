/*
 * Kotlin extensions for pixel density, number and colour formatting, HTML and JSON parsing, and
 * typed parcelable extras on every API level. It also has two text stylers: one colours `<mark>`
 * spans and one applies the SDK's markdown line by line.
 */
package co.vellezo.offerwall.common.ext

import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.text.HtmlCompat
import co.vellezo.offerwall.common.ext.markdown.applyBoldSpan
import co.vellezo.offerwall.common.ext.markdown.applyBulletSpan
import co.vellezo.offerwall.common.ext.markdown.applyLinkSpan
import co.vellezo.offerwall.common.ext.markdown.applyNumberIndentSpan
import org.json.JSONObject
import java.text.DecimalFormat

/**
 * Truncates toward zero: 3 at density 2.75 is 8.25, which becomes 8.
 */
fun Int.aoDp(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Float.aoDp(): Float = this * Resources.getSystem().displayMetrics.density

/**
 * Uses the default locale's grouping separator: 1234567 gives "1,234,567" in a US locale.
 */
fun Int.aoCommaSeparated(): String = DecimalFormat("#,###").format(this)

/**
 * Masks off the alpha byte: 0xFF336699 gives "#336699".
 */
fun Int.aoToColorHex(): String = String.format("#%06X", 0xFFFFFF and this)

fun String.aoFromHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

fun String.aoToJSONObject(): JSONObject = JSONObject(this)

/**
 * Below TIRAMISU the untyped extra is cast, so a value of another class throws ClassCastException
 * instead of returning null.
 */
fun <T> Intent.aoGetParcelableExtraAsClass(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelableExtra(key, clazz)
    else @Suppress("DEPRECATION") clazz.cast(getParcelableExtra(key))

private val markPattern = "<mark>(.*?)</mark>".toRegex()

/** Text marked as `<mark>…</mark>` in the given colour (a "#RRGGBB" string). */
fun String.aoApplyMarkMacro(colorHex: String): CharSequence =
    SpannableString.valueOf(this).aoApplyMarkMacro(android.graphics.Color.parseColor(colorHex))

/** Text marked as `<mark>…</mark>` in the given colour; the marks themselves are dropped. */
fun Spannable.aoApplyMarkMacro(color: Int): CharSequence {
    val builder = SpannableStringBuilder(this)
    // The search restarts from the beginning after each edit, because deletions shift every later
    // index; the lazy `.*?` keeps each pair separate.
    var result = markPattern.find(builder)
    while (result != null) {
        val inner = result.groups[1]!!
        builder.setSpan(ForegroundColorSpan(color), inner.range.first, inner.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The closing tag is deleted before the opening one so that the inner range is still
        // valid. In "ab<mark>cd</mark>e" the span is set at 8..10, the tag at 10..17 goes, then
        // 2..8 goes, which leaves "abcde" with "cd" coloured.
        builder.delete(inner.range.last + 1, result.range.last + 1)
        builder.delete(result.range.first, inner.range.first)
        result = markPattern.find(builder)
    }
    return builder
}

/**
 * The SDK's markdown: **bold**, [links](uri) in [color] that call [onClick], "- " bullets and "1. " numbered
 * lines; [prettyPrint] makes the numbers bold.
 */
fun String.aoApplyMarkdown(color: Int = android.graphics.Color.BLUE, prettyPrint: Boolean = false, onClick: ((String) -> Unit)? = null): CharSequence {
    val result = SpannableStringBuilder()
    // Each line is styled on its own, so no markup can span lines. Splitting on \r\n or \r and
    // rejoining with \n normalises line endings.
    lines().forEachIndexed { i, line ->
        var builder = applyBoldSpan(SpannableStringBuilder(line))
        builder = applyLinkSpan(builder, color, onClick)
        builder = applyBulletSpan(builder)
        builder = applyNumberIndentSpan(builder, prettyPrint)
        // Newlines go only between lines, so there is no trailing one.
        if (i > 0) result.append('\n')
        result.append(builder)
    }
    return result
}
