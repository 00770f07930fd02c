/*
 * Sets a debounced click on a holder's item view that reports its absolute adapter position and
 * ignores clicks while the holder has none.
 */
package co.vellezo.g.offerwall.base.ui.ext

import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.common.view.setOnAODebounceClickListener

fun RecyclerView.ViewHolder.setOnItemViewDebounceClickListener(onAction: (itemAdapterPosition: Int) -> Unit) {
    this.itemView.setOnAODebounceClickListener {
        val adapterPosition = this.absoluteAdapterPosition
        if (adapterPosition != RecyclerView.NO_POSITION) onAction(adapterPosition)
    }
}
