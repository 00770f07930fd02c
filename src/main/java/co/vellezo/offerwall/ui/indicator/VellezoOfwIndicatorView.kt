package co.vellezo.offerwall.ui.indicator

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The loading indicator the classic screens show while they wait (VellezoInternal.indicatorView).
 */
abstract class VellezoOfwIndicatorView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun show()

    abstract fun hide()
}
