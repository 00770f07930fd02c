/*
 * Holder for one event row, keeping the row binding and the reward icon, name and unit handed over
 * by EventAdapter.
 */
package co.vellezo.offerwall.base.ui

import androidx.recyclerview.widget.RecyclerView
import co.vellezo.g.offerwall.model.entity.RewardIcon

class EventViewHolder(
    val binding: EventItemBinding,
    val rewardIcon: RewardIcon,
    val rewardName: String,
    val rewardUnitInitial: String
) : RecyclerView.ViewHolder(binding.root)
