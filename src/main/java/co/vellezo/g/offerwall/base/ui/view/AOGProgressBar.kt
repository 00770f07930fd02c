/*
 * Horizontal progress bar that installs its own progress drawable when it is built and recolours
 * the track behind the progress each time it is enabled or disabled. Enabled bars get the primary
 * colour at roughly 15% alpha, and disabled bars get the neutral light fill colour.
 */
package co.vellezo.g.offerwall.base.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import co.vellezo.offerwall.base.ui.R

class AOGProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        val drawable = ContextCompat.getDrawable(context, R.drawable.aog_progress_drawable)
        progressDrawable = drawable
        // Setting isEnabled runs the overridden setEnabled below, so the track tint is already
        // applied when construction finishes.
        isEnabled = true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        val progressBackgroundTint = if (enabled) {
            // The alpha is computed with integer math: 15 * 255 / 100 = 3825 / 100 = 38 out of
            // 255.
            ColorUtils.setAlphaComponent(
                ContextCompat.getColor(context, R.color.aogColorPrimary),
                15 * 255 / 100
            )
        } else {
            ContextCompat.getColor(context, R.color.aogColorFillNeutralLight)
        }
        progressBackgroundTintList = ColorStateList.valueOf(progressBackgroundTint)
    }
}
