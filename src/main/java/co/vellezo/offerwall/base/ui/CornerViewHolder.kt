/*
 * Rounds the corner view of an offer row: clipToOutline makes it draw only inside the outline that
 * the provider builds with a 4 dp value.
 */
package co.vellezo.offerwall.base.ui

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.common.ext.aoDp
import co.vellezo.offerwall.common.ext.aoToColorHex
import co.vellezo.offerwall.common.view.AOCornerOutlineProvider

class CornerViewHolder(
    val binding: OfferItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Resolved once per holder from the item's context and converted with aoToColorHex, not on
     * each bind.
     */
    val primaryColorHex =
        ContextCompat.getColor(itemView.context, R.color.aogColorPrimaryVariant).aoToColorHex()

    init {
        binding.cornerView.clipToOutline = true
        binding.cornerView.outlineProvider = AOCornerOutlineProvider(4f.aoDp())
    }
}
