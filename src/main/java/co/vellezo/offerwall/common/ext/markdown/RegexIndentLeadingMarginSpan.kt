/*
 * Gives the wrapped lines of a list item a hanging indent equal to the width of the prefix that a
 * regex finds on its first line. Drawing the first line measures that prefix and stores it.
 * getLeadingMargin then returns the stored width for later lines, so the measured value applies
 * only after a first draw.
 */
package co.vellezo.offerwall.common.ext.markdown

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

class RegexIndentLeadingMarginSpan(private val indentRegex: Regex) :
    LeadingMarginSpan {
    private var indentMargin = 0
    private var isMarginCalculated = false
    /**
     * The margin used for non-first lines until a first line has been drawn and measured.
     */
    private var defaultMarginValue = 20


    override fun drawLeadingMargin(
        canvas: Canvas,
        paint: Paint,
        currentMarginLocation: Int,
        paragraphDirection: Int,
        lineTop: Int,
        lineBaseline: Int,
        lineBottom: Int,
        text: CharSequence,
        lineStart: Int,
        lineEnd: Int,
        isFirstLine: Boolean,
        layout: Layout
    ) {
        if (!isFirstLine) {
            return
        }
        val result = indentRegex.find(text.subSequence(lineStart, lineEnd).toString()) ?: return
        // The last group's start marks where the item text begins, so everything before it is the
        // prefix. For "1. Buy" with the number pattern it is 3, giving "1. ".
        val endIdx = result.groups.last()?.range?.first ?: 0
        // runCatching yields null, and so leaves the margin unchanged, if the range falls outside
        // the text.
        val indentText = runCatching { text.subSequence(lineStart, endIdx + lineStart).toString() }.getOrElse { null }
            ?: return
        indentMargin = paint.measureText(indentText).toInt()
        isMarginCalculated = true
    }

    override fun getLeadingMargin(first: Boolean): Int {
        return when {
            // The first line carries its own prefix, so it gets no margin.
            first -> 0
            isMarginCalculated -> indentMargin
            else -> defaultMarginValue
        }
    }
}
