/*
 * Shows exactly one row displaying the title passed to the constructor, as the placeholder for a
 * list with nothing else to show. onCreateViewHolder builds the row's binding by hand, and
 * onBindViewHolder writes the title into it.
 */
package co.vellezo.offerwall.base.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import co.vellezo.g.offerwall.base.ui.view.AOGTextView

internal class EmptyStateAdapter(private val title: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns nothing but an EmptyStateViewHolder.
        holder as EmptyStateViewHolder
        holder.binding.emptyTitle.setText(title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.aog_list_empty_item, parent, false)
        val emptyTitleId = R.id.aog_empty_title
        // If the layout lacks the title view, this throws with that view's resource name, so a
        // broken layout fails at inflation rather than at binding.
        val emptyTitle = ViewBindings.findChildViewById<AOGTextView>(view, emptyTitleId)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(emptyTitleId)
            )
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        val binding = ListEmptyItemBinding(view as ConstraintLayout, emptyTitle)
        return EmptyStateViewHolder(binding)
    }

    /**
     * Fixed at one, so the single placeholder row appears whatever the title is.
     */
    override fun getItemCount(): Int = 1
}
