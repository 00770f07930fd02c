/*
 * Shows AOGEvent rows, each with a title and a CTA button that carries the reward amount, icon,
 * name and unit. ListAdapter diffs submitted lists through EventDiffCallback. onCreateViewHolder
 * builds the binding by hand from the inflated layout and attaches an EventClickListener, which
 * runs onEventClick whichever row is tapped. onBindViewHolder sets the enabled state before
 * anything else, because the icon choice reads that state back from the CTA.
 */
package co.vellezo.offerwall.base.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import co.vellezo.g.offerwall.base.ui.ext.setOnItemViewDebounceClickListener
import co.vellezo.g.offerwall.base.ui.view.AOGCtaButton
import co.vellezo.g.offerwall.base.ui.view.AOGTextView
import co.vellezo.offerwall.common.ext.aoCommaSeparated
import co.vellezo.g.offerwall.model.entity.AOGEvent
import co.vellezo.g.offerwall.model.entity.RewardIcon

class EventAdapter(
    val rewardIcon: RewardIcon,
    val rewardName: String,
    val rewardUnitInitial: String,
    val onEventClick: DetailParticipateRunnable
) : ListAdapter<AOGEvent, RecyclerView.ViewHolder>(
    EventDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.aog_event_item, parent, false)
        // Id of the child view being looked up, reported if it is missing.
        var missingId = R.id.cta
        // The lookups run in order, cta and then title. missingId is updated before each one, so
        // the thrown message names the first view that was not found.
        val cta = ViewBindings.findChildViewById<AOGCtaButton>(view, missingId)
        if (cta != null) {
            // The cast assumes the layout root is a ConstraintLayout and throws ClassCastException
            // otherwise. The same view is passed twice to EventItemBinding.
            val container = view as ConstraintLayout
            missingId = R.id.title
            val title = ViewBindings.findChildViewById<AOGTextView>(view, missingId)
            if (title != null) {
                val binding = EventItemBinding(container, cta, container, title)
                val viewHolder = EventViewHolder(binding, rewardIcon, rewardName, rewardUnitInitial)
                // The listener is attached once per created holder rather than on each bind. The
                // position it receives is ignored, so every row runs the same action.
                viewHolder.setOnItemViewDebounceClickListener(EventClickListener(this))
                return viewHolder
            }
        }
        // Reached only when a findChildViewById call returned null. getResourceName turns the id
        // into a readable name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as EventViewHolder).run {
            holder.apply {
                val event = getItem(position)
                // Completed and expired events disable all three views; other events enable all
                // three, so a recycled holder keeps nothing of its previous item.
                if (event.isCompleted) {
                    binding.cta.isEnabled = false
                    binding.title.isEnabled = false
                    binding.container.isEnabled = false
                } else {
                    if (event.isExpired) {
                        binding.cta.isEnabled = false
                        binding.title.isEnabled = false
                        binding.container.isEnabled = false
                    } else {
                        binding.cta.isEnabled = true
                        binding.title.isEnabled = true
                        binding.container.isEnabled = true
                    }
                }
                binding.title.text = event.title
                binding.cta.setReward(event.reward.aoCommaSeparated())
                // This depends on the flags set above: completed or expired events get
                // rewardIcon.disabled, and all others get rewardIcon.normal.
                binding.cta.setIcon(if (binding.cta.isEnabled) rewardIcon.normal else rewardIcon.disabled)
                binding.cta.setSubBottom(rewardName)
                binding.cta.setUnit(rewardUnitInitial)
            }
        }
    }
}
