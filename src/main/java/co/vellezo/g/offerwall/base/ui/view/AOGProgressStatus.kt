/*
 * Compound view that inflates a layout with completed, total and in-progress children into itself,
 * then exposes setters for their text, colour and visibility. XML attributes are read once at
 * construction and passed through the same public setters, so layout values and code calls behave
 * alike.
 */
package co.vellezo.g.offerwall.base.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.content.res.use
import androidx.core.view.isVisible
import co.vellezo.offerwall.base.ui.AogProgressStatusBinding
import co.vellezo.offerwall.base.ui.R

class AOGProgressStatus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as the parent attaches the inflated children to this FrameLayout. The property
     * initialiser runs before the init block below, so the binding already exists when the setters
     * are called there.
     */
    private val binding = AogProgressStatusBinding.inflate(LayoutInflater.from(context), this)

    init {
        // use recycles the TypedArray after the block, including when an exception is thrown.
        context.obtainStyledAttributes(attrs, R.styleable.AOGProgressStatus, defStyleAttr, 0).use {
            // When an attribute is absent, getString returns null and the layout's default text
            // stays unchanged.
            it.getString(R.styleable.AOGProgressStatus_aogCompleted)?.let { text -> setCompleted(text) }
            it.getString(R.styleable.AOGProgressStatus_aogTotal)?.let { text -> setTotal(text) }
            // When the attribute is absent, the in-progress child stays visible.
            setInProgressVisible(it.getBoolean(R.styleable.AOGProgressStatus_aogInProgressVisible, true))
        }
    }

    /**
     * The string-resource overloads resolve the text through the view's context, then delegate to
     * the String setters.
     */
    fun setCompleted(@StringRes resId: Int) {
        setCompleted(context.getString(resId))
    }

    fun setTotal(@StringRes resId: Int) {
        setTotal(context.getString(resId))
    }

    fun setCompleted(completed: String) {
        binding.completed.text = completed
    }

    fun setTotal(total: String) {
        binding.total.text = total
    }

    fun setCompletedColor(@ColorInt color: Int) {
        binding.completed.setTextColor(color)
    }

    fun setInProgressVisible(visible: Boolean) {
        binding.inProgress.isVisible = visible
    }
}
