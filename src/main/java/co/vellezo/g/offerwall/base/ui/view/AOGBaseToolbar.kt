/*
 * A toolbar view that fills itself with its layout, sets its title and the visibility of its
 * status and support buttons from XML attributes when built, and lets callers change the title,
 * those buttons' visibility and the back, status and support click handlers afterwards.
 */
package co.vellezo.g.offerwall.base.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import co.vellezo.offerwall.base.ui.R
import co.vellezo.offerwall.base.ui.ToolbarBinding

class AOGBaseToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before the init block, so the binding already exists when init calls setTitle and
     * the visibility setters, because Kotlin runs initializers in the order they are declared.
     */
    private val binding = ToolbarBinding.inflate(LayoutInflater.from(context), this)

    init {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.AOGBaseToolbar, defStyleAttr, 0)

        // The title is set only when the attribute is present; otherwise the layout's own text
        // stays.
        styledAttrs.getString(R.styleable.AOGBaseToolbar_aogTitle)?.let { setTitle(it) }
        // Both buttons stay visible when their attribute is absent, and hidden ones use GONE, so
        // they take no space.
        setSupportVisible(styledAttrs.getBoolean(R.styleable.AOGBaseToolbar_aogSupportVisible, true))
        setStatusVisible(styledAttrs.getBoolean(R.styleable.AOGBaseToolbar_aogStatusVisible, true))

        styledAttrs.recycle()
    }

    fun setTitle(resId: Int) = setTitle(context.getString(resId))
    fun setTitle(title: String) {
        binding.titleText.text = title
    }

    fun setOnBackClickListener(onClick: () -> Unit) {
        binding.backButton.setOnClickListener { onClick() }
    }

    fun setOnStatusClickListener(onClick: () -> Unit) {
        binding.statusButton.setOnClickListener { onClick() }
    }

    fun setOnSupportClickListener(onClick: () -> Unit) {
        binding.supportButton.setOnClickListener { onClick() }
    }

    fun setStatusVisible(visible: Boolean) {
        binding.statusButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSupportVisible(visible: Boolean) {
        binding.supportButton.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
