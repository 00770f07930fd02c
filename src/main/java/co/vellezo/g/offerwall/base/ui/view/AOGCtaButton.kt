/*
 * A reward call-to-action chip whose size, text style and visible parts are set when it is built.
 * Building it reads the size attribute and applies that size's chip and icon measurements and text
 * style. It then picks which of the icon, unit and bottom subtitle show, based on the global
 * reward button type. Public setters then fill in the icon, reward, unit and subtitles, and
 * setSize can apply a different size later without touching the visibility chosen by the type.
 */
package co.vellezo.g.offerwall.base.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import co.vellezo.offerwall.base.VellezoGlobalBase
import co.vellezo.offerwall.base.VellezoGlobalRewardButtonType
import co.vellezo.offerwall.base.ui.CtaButtonBinding
import co.vellezo.offerwall.base.ui.R
import co.vellezo.offerwall.common.ext.aoDp
import co.vellezo.offerwall.common.utils.AOImageLoader

class AOGCtaButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    private val binding = CtaButtonBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Holds FEED until initializeAttributes replaces it from XML; setSize changes it afterwards.
     */
    private var size: AOGCtaButtonSize = AOGCtaButtonSize.FEED

    /**
     * The order matters: initializeSize reads size, so the attributes must be read first.
     */
    init {
        initializeAttributes(attrs, defStyleAttr)
        initializeSize()
        initializeType()
    }

    /**
     * Besides this view, the root and its direct children are updated, so deeper descendants keep
     * their own enabled state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.root.isEnabled = enabled
        // Propagate the enabled state to every direct child of the root
        binding.root.children.forEach { child ->
            child.isEnabled = enabled
        }
    }

    fun setIcon(resId: Int) {
        setIcon(ContextCompat.getDrawable(context, resId))
    }

    fun setReward(resId: Int) {
        setReward(context.getString(resId))
    }

    fun setSubBottom(resId: Int) {
        setSubBottom(context.getString(resId))
    }

    fun setSubTop(resId: Int) {
        setSubTop(context.getString(resId))
    }

    fun setUnit(resId: Int) {
        setUnit(context.getString(resId))
    }


    fun setIcon(drawable: Drawable?) {
        binding.icon.setImageDrawable(drawable)
    }

    fun setReward(reward: String) {
        binding.reward.text = reward
    }

    fun setSubBottom(subBottom: String) {
        binding.subBottom.text = subBottom
    }

    /**
     * An empty string hides the top subtitle with GONE; the other text setters never change
     * visibility.
     */
    fun setSubTop(subTop: String) {
        binding.subTop.text = subTop
        binding.subTop.visibility = if (subTop.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    fun setUnit(unit: String) {
        binding.unit.text = unit
    }

    fun setIcon(url: String) {
        AOImageLoader.downloadFileAsync(url, binding.icon)
    }

    private fun fullNameType() {
        binding.icon.visibility = View.GONE
        binding.unit.visibility = View.GONE
        binding.subBottom.visibility = View.VISIBLE
    }

    private fun iconType() {
        binding.icon.visibility = View.VISIBLE
        binding.unit.visibility = View.GONE
        binding.subBottom.visibility = View.GONE
    }

    private fun initialType() {
        binding.icon.visibility = View.GONE
        binding.unit.visibility = View.VISIBLE
        binding.subBottom.visibility = View.GONE
    }

    private fun initializeAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.AOGCtaButton, defStyleAttr, 0)
        // The attribute is an ordinal: 0 gives FEED, 1 gives LIST, and a missing or unknown value
        // falls back to FEED.
        size = AOGCtaButtonSize.fromValue(styledAttrs.getInt(R.styleable.AOGCtaButton_aogButtonSize, 0))
        styledAttrs.recycle()
    }

    private fun initializeSize() {
        when (size) {
            // FEED is the larger variant: an 82x42 dp chip minimum with a 14 dp icon, against
            // 68x36 dp and a 10 dp icon for LIST.
            AOGCtaButtonSize.FEED -> setupView(82.aoDp(), 42.aoDp(), 14.aoDp(), 14.aoDp(), R.style.AOGTextBody3)
            AOGCtaButtonSize.LIST -> setupView(68.aoDp(), 36.aoDp(), 10.aoDp(), 10.aoDp(), R.style.AOGTextBody2)
        }
    }

    private fun initializeType() {
        // The global config is read only here, while the button is being built, so a later config
        // change does not affect existing buttons; any type not listed leaves the layout's default
        // visibilities.
        when(VellezoGlobalBase.config.rewardButtonType) {
            VellezoGlobalRewardButtonType.ICON -> {
                iconType()
            }
            VellezoGlobalRewardButtonType.INITIAL -> {
                initialType()
            }
            VellezoGlobalRewardButtonType.FULL_NAME -> {
                fullNameType()
            }
            else -> {
            }
        }
    }

    /**
     * The color is set after each text appearance so that it overrides any color the style
     * carries.
     */
    private fun setTextStyle(@StyleRes res: Int) {
        val color = ContextCompat.getColor(context, R.color.aog_primary_text_color)
        binding.reward.setTextAppearance(res)
        binding.reward.setTextColor(color)
        binding.unit.setTextAppearance(res)
        binding.unit.setTextColor(color)
    }


    private fun setupView(chipMinWidth: Int, chipMinHeight: Int, iconWidth: Int, iconHeight: Int, @StyleRes textStyle: Int) {
        binding.chip.minWidth = chipMinWidth
        binding.chip.minHeight = chipMinHeight
        // The icon's existing layout params are changed in place rather than replaced.
        binding.icon.layoutParams.width = iconWidth
        binding.icon.layoutParams.height = iconHeight
        setTextStyle(textStyle)
    }

    /**
     * Applies the dimensions and text style for the new size again; the visibility set from the
     * reward button type is left as it is.
     */
    fun setSize(size: AOGCtaButtonSize) {
        this.size = size
        initializeSize()
    }
}
