/*
 * Reads the badge drawable and the starting badge state from the aogBadgeIcon and aogShowBadge
 * attributes; the defaults are aog_ic_new and off. setShowBadge puts the drawable in the end slot,
 * which follows layout direction, and sets the start, top and bottom slots to none.
 */
package co.vellezo.g.offerwall.base.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.use
import co.vellezo.offerwall.base.ui.R

/** A text with the "new" badge after it while [setShowBadge] is on. */
class AOGBadgeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AOGTextView(context, attrs, defStyleAttr) {
    private var badgeIcon = R.drawable.aog_ic_new

    init {
        // badgeIcon must be read before setShowBadge runs, because setShowBadge loads whatever
        // badgeIcon holds.
        context.obtainStyledAttributes(attrs, R.styleable.AOGBadgeTextView, defStyleAttr, 0).use {
            badgeIcon = it.getResourceId(R.styleable.AOGBadgeTextView_aogBadgeIcon, R.drawable.aog_ic_new)
            setShowBadge(it.getBoolean(R.styleable.AOGBadgeTextView_aogShowBadge, false))
        }
    }

    fun setShowBadge(show: Boolean) {
        val badge = if (show) ContextCompat.getDrawable(context, badgeIcon) else null
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, badge, null)
    }
}
