/*
 * Makes a clickable stretch of text that is drawn in a given color and underlined, and runs an
 * optional callback when tapped.
 */
package co.vellezo.offerwall.common.ext.markdown

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class ActionSpan(
    private val color: Int,
    private val onClick: (() -> Unit)? = null,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        this.onClick?.invoke()
    }

    /**
     * Runs whenever the span is drawn: the color and underline override the paint's defaults, and
     * fake bold is switched off.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.apply {
            color = this@ActionSpan.color
            isFakeBoldText = false
            isUnderlineText = true
        }
    }
}
