/*
 * Compares events by equality only. An event whose fields change therefore counts as one removed
 * item plus one new item, not as an in-place change.
 */
package co.vellezo.offerwall.base.ui

import androidx.recyclerview.widget.DiffUtil
import co.vellezo.g.offerwall.model.entity.AOGEvent

class EventDiffCallback : DiffUtil.ItemCallback<AOGEvent>() {

    override fun areItemsTheSame(oldItem: AOGEvent, newItem: AOGEvent): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: AOGEvent, newItem: AOGEvent): Boolean {
        return oldItem == newItem
    }
}
