/*
 * Clips the corner view of a corner item to the outline built by AOTopCornerOutlineProvider with a
 * 4 dp value; clipToOutline makes the view draw only inside it.
 */
package co.vellezo.offerwall.base.ui

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.common.ext.aoDp
import co.vellezo.offerwall.common.ext.aoToColorHex
import co.vellezo.offerwall.common.view.AOTopCornerOutlineProvider

class TopCornerViewHolder(
    val binding: CornerItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Resolved once per holder from the item's context and turned into a hex string by
     * aoToColorHex.
     */
    val primaryColorHex = ContextCompat.getColor(
        itemView.context,
        R.color.aogColorPrimaryVariant
    ).aoToColorHex()

    init {
        binding.cornerView.clipToOutline = true
        binding.cornerView.outlineProvider = AOTopCornerOutlineProvider(4f.aoDp())
    }
}
