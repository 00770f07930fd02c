/*
 * Default indicator that adds an inflated layout as its child and drives that layout's frame
 * animation from show() and hide().
 */
package co.vellezo.offerwall.ui.indicator

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import co.vellezo.offerwall.R

class VellezoOfwDefaultIndicatorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : VellezoOfwIndicatorView(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated without attaching so that init can add it. Property initializers run
     * before init, so the view exists by then.
     */
    private val indicatorContentView: View =
            LayoutInflater.from(context).inflate(R.layout.vellezo_ofw_default_indicator, this, false)
    private val loadingIndicator: AppCompatImageView =
            indicatorContentView.findViewById(R.id.loading_indicator)
    /**
     * This is null when the image is not an AnimationDrawable, which turns show and hide into
     * no-ops.
     */
    private val loadingIndicatorDrawable: AnimationDrawable? =
            loadingIndicator.drawable as? AnimationDrawable

    init {
        addView(indicatorContentView)
    }

    /**
     * Only the animation is started; the visibility is left unchanged.
     */
    override fun show() {
        loadingIndicatorDrawable?.start()
    }

    override fun hide() {
        loadingIndicatorDrawable?.stop()
    }
}
