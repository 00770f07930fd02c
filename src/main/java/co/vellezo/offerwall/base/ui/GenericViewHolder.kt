/*
 * Holder that only wraps an EmptyTitleItemBinding, using its root as the item view.
 */
package co.vellezo.offerwall.base.ui

import androidx.recyclerview.widget.RecyclerView

class GenericViewHolder(
    val binding: EmptyTitleItemBinding
) : RecyclerView.ViewHolder(binding.root)
