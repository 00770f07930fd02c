/*
 * Overrides line height by rewriting the font metrics: the baseline moves to the line top, and the
 * descent carries the whole remaining height.
 */
package co.vellezo.offerwall.common.ext.markdown

import android.graphics.Paint
import android.text.style.LineHeightSpan

internal class ParagraphSpacingSpan(
    private val lineHeight: Int,
    private val spacing: Int
) : LineHeightSpan {

    override fun chooseHeight(
        text: CharSequence, start: Int, end: Int, spanStartV: Int,
        currentLineHeight: Int, fm: Paint.FontMetricsInt
    ) {
        fm.apply {
            // The height descent - ascent becomes old height - lineHeight + spacing. With ascent
            // -10, descent 3, lineHeight 13 and spacing 8, descent becomes 8 and ascent 0, giving
            // an 8 px line.
            descent = descent - ascent - lineHeight + spacing
            ascent = 0
        }
    }
}
