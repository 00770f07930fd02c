/*
 * RecyclerView holder for the empty-list item, which keeps its binding for later access.
 */
package co.vellezo.offerwall.base.ui

import androidx.recyclerview.widget.RecyclerView

internal class EmptyStateViewHolder(val binding: ListEmptyItemBinding) : RecyclerView.ViewHolder(binding.root)
