/*
 * View holder for an offer item. It clips its outline view to corners from a 4 dp outline provider
 * and resolves the primary-variant color to a hex string when constructed.
 */
package co.vellezo.offerwall.base.ui

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.common.ext.aoDp
import co.vellezo.offerwall.common.ext.aoToColorHex
import co.vellezo.offerwall.common.view.AOCornerOutlineProvider

internal class OutlineViewHolder(val binding: OfferItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val variantColorHex: String = ContextCompat.getColor(
        itemView.context,
        R.color.aogColorPrimaryVariant
    ).aoToColorHex()
    /**
     * Assigned in init from the same color resource as variantColorHex, so the two hold equal
     * strings.
     */
    val cornerColorHex: String

    init {
        // The outline provider's shape clips drawing only while clipToOutline is true.
        binding.outlineView.clipToOutline = true
        binding.outlineView.outlineProvider = AOCornerOutlineProvider(4f.aoDp())
        cornerColorHex = ContextCompat.getColor(
            itemView.context,
            R.color.aogColorPrimaryVariant
        ).aoToColorHex()
    }
}
