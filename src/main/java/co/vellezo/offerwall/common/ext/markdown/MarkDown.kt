/*
 * Turns a small markdown subset held in a SpannableStringBuilder into Android spans: bold pairs,
 * links, dash bullets and numbered lines. The bold and link functions strip their markup in place
 * and search again after each edit. The bullet and number functions cover the whole text with a
 * hanging-indent span, measured from the prefix their regex matches. Each function edits and
 * returns the same builder, so the calls can be chained.
 */
package co.vellezo.offerwall.common.ext.markdown

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan

private val boldSpanPattern = "\\*\\*(.*?)\\*\\*".toRegex()
private val linkSpanPattern = "\\[(.*?)]\\((.*?)\\)".toRegex()
/**
 * Without a MULTILINE flag, ^ and $ anchor to the whole text and . stops at line breaks, so this
 * pattern and the bullet pattern match only a text that is a single such line.
 */
val numberSpanPattern = "^\\s*(\\d+)\\.\\s*(.*)$".toRegex()
val bulletSpanPattern = "^\\s*-\\s*([^-].*)$".toRegex()
/**
 * Matches a bullet line after its dash has been swapped for a bullet, so the indent span can find
 * where the item text begins.
 */
private val bulletReplacePattern = "^\\s*\u2022\\s*([^\u2022].*)$".toRegex()

fun applyBoldSpan(builder: SpannableStringBuilder): SpannableStringBuilder {
    var result = boldSpanPattern.find(builder)
    while (result != null) {
        val group = result.groups[1]
        if (group != null) {
            val start = group.range.first
            val endInclusive = group.range.last
            val spannable = StyleSpan(Typeface.BOLD)
            builder.setSpan(spannable, start, endInclusive + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The closing stars go first so that start still points at the right place, and the
            // builder moves the bold span along with the text. For "a **b** c" the span covers
            // 4..5; deleting 5..7 and then 2..4 leaves "a b c" with b bold.
            builder.delete(endInclusive + 1, endInclusive + 3)
            builder.delete(start - 2, start)
        }
        // The search restarts from the beginning because each deletion shifts every later offset.
        result = boldSpanPattern.find(builder)
    }
    return builder
}


fun applyBulletSpan(builder: SpannableStringBuilder): SpannableStringBuilder {
    bulletSpanPattern.findAll(builder).forEach {
        val bullet = "\u2022"
        // The dash becomes the bullet; spaces before it stay.
        val dash = builder.indexOf('-')
        builder.replace(dash, dash + 1, bullet)
        builder.setSpan(
            RegexIndentLeadingMarginSpan(bulletReplacePattern),
            0,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return builder
}

fun applyLinkSpan(
    builder: SpannableStringBuilder,
    color: Int,
    onClick: ((url: String) -> Unit)? = null
): SpannableStringBuilder {
    var result = linkSpanPattern.find(builder)
    while (result != null) {
        val group = result.groups[1] ?: continue
        val url = result.groups[2] ?: continue
        val start = group.range.first
        val endInclusive = group.range.last
        // The lambda captures the URL text, so a tap still reports it after the markup is gone.
        val span = ActionSpan(color) { onClick?.invoke(url.value) }
        builder.setSpan(span, start, endInclusive + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        var pos = start - 1
        // remove the trailing "](url)" and then the leading "["
        builder.delete(endInclusive + 1, url.value.length + (endInclusive + 3) + 1)
        // pos was taken before the first delete, which only touches text after it.
        builder.delete(pos, pos + 1)
        result = linkSpanPattern.find(builder)
    }

    return builder
}

fun applyNumberIndentSpan(builder: SpannableStringBuilder, isNumberBold: Boolean = false): SpannableStringBuilder {
    numberSpanPattern.findAll(builder).forEach {
        val group = it.groups[2]
        if (group != null) {
            // The indent span covers the whole builder, and its regex finds the prefix that later
            // wrapped lines hang under.
            val leadingMarginSpan = RegexIndentLeadingMarginSpan(numberSpanPattern)
            builder.setSpan(leadingMarginSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (isNumberBold) {
                // Bold runs from index 0 up to the start of the item text, so it covers leading
                // spaces, the number, the dot and the spaces after it, e.g. "12. " in "12. Buy".
                builder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    group.range.first,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

    }

    return builder
}
