/*
 * Text view that applies a font weight, chosen by an XML attribute, on top of its current
 * typeface. It reapplies that weight after each text appearance change so the change does not
 * reset it.
 */
package co.vellezo.g.offerwall.base.ui.view

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.use
import co.vellezo.offerwall.base.ui.R

open class AOGTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The style is kept after construction so setTextAppearance can restore its weight.
     */
    private var type = AOGTextStyle.Regular

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AOGTextView, defStyleAttr, 0).use {
            // A missing attribute reads as 0, which maps to Regular.
            type = AOGTextStyle.fromValue(it.getInt(R.styleable.AOGTextView_aogTextStyle, 0))
        }
        createTypeface(type.weight)
    }

    private fun createTypeface(weight: Int) {
        // Exact weights need API 28; older versions fall back to bold or normal.
        val updatedTypeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(typeface, weight, false)
        } else {
            // For example, SemiBold (600) and Bold (700) become BOLD, while Regular (400) and
            // Medium (500) become NORMAL.
            Typeface.create(typeface, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
        }
        setTypeface(updatedTypeface)
    }

    /**
     * super replaces the typeface with the one from the appearance style, so the stored weight is
     * applied again afterwards.
     */
    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        createTypeface(type.weight)
    }
}
