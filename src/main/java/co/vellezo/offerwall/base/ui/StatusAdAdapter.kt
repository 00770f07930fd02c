/*
 * Shows a list of AOGPubAd items in a single row style, where the subtitle, button and progress
 * depend on whether each ad is still in progress. onBindViewHolder builds a days-left or expired
 * subtitle from string resources, and styles the multi-reward counter by the ad's state.
 * onCreateViewHolder attaches a click handler that looks up the ad at the clicked position and
 * hands it to the optional onItemClick. Diffing comes from PubAdDiffCallback.
 */
package co.vellezo.offerwall.base.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.g.offerwall.base.ui.ext.setOnItemViewDebounceClickListener
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.offerwall.common.ext.aoApplyMarkMacro
import co.vellezo.offerwall.common.ext.aoCommaSeparated
import co.vellezo.offerwall.common.ext.aoFromHtml
import co.vellezo.offerwall.common.utils.AOImageLoader

internal class StatusAdAdapter(
    val onItemClick: StatusAdClickHandler?
) : ListAdapter<AOGPubAd, RecyclerView.ViewHolder>(PubAdDiffCallback()) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates nothing but OutlineViewHolder
        // instances.
        holder as OutlineViewHolder
        val ad = getItem(position)

        val thumbnailIcon = ad.viewAssets.thumbnailIcon
        AOImageLoader.downloadFileAsync(thumbnailIcon, holder.binding.thumbnail)
        holder.binding.title.text = ad.macro(ad.viewAssets.title)
            .aoApplyMarkMacro(holder.variantColorHex)
        // For an in-progress ad, a null daysLeft counts as 0 and shows the last-day text. A value
        // of 1 picks the singular string, and any other value the plural, so 3 gives the plural
        // string formatted with 3. An ad that is not in progress shows the expired text with
        // rewardStrUnitOnly.
        val subtitle = if (ad.isInProgress) {
            when (val daysLeft = ad.daysLeft ?: 0) {
                0 -> holder.itemView.context.getString(R.string.aog_status_remained_last_day, holder.cornerColorHex)
                1 -> holder.itemView.context.getString(R.string.aog_status_remained_day, holder.cornerColorHex, daysLeft)
                else -> holder.itemView.context.getString(R.string.aog_status_remained_days, holder.cornerColorHex, daysLeft)
            }
        } else {
            holder.itemView.context.getString(R.string.aog_status_expired_text_up_to_coin, ad.rewardStrUnitOnly)
        }
        // Each subtitle string receives the corner color hex as a format argument, and the result
        // is passed through aoFromHtml before display.
        holder.binding.subtitle.text = subtitle.aoFromHtml()
        holder.binding.ctaButton.setReward(ad.reward.aoCommaSeparated())
        // The call-to-action button appears only while the ad is in progress.
        holder.binding.ctaButton.visibility = if (ad.isInProgress) View.VISIBLE else View.GONE
        if (ad.isMultiReward) {
            // Unlike the list adapter, multi-reward ads always show the counter here. In-progress
            // ads color the completed count with the primary variant color, and other ads with the
            // neutral text color.
            holder.binding.multiRewardProgress.visibility = View.VISIBLE
            @ColorInt val color = if (ad.isInProgress) {
                ContextCompat.getColor(holder.itemView.context, R.color.aogColorPrimaryVariant)
            } else {
                ContextCompat.getColor(holder.itemView.context, R.color.aogColorTextNeutralDefault)
            }
            holder.binding.multiRewardProgress.setCompletedColor(color)
            // Counts events marked completed, so 3 done out of 4 gives "3" and "4".
            val completedCount = ad.events
                .filter { it.isCompleted }
                .size
            holder.binding.multiRewardProgress.setCompleted(completedCount.toString())
            holder.binding.multiRewardProgress.setTotal(ad.events.size.toString())
            holder.binding.ctaButton.setSubTop(holder.itemView.context.getString(R.string.aog_multi_reward_up_to))
        } else {
            holder.binding.ctaButton.setSubTop("")
        }
        holder.binding.ctaButton.setIcon(if (holder.binding.ctaButton.isEnabled) ad.pubAppAssets.rewardIcon.normal else ad.pubAppAssets.rewardIcon.disabled)
        holder.binding.ctaButton.setSubBottom(ad.pubAppAssets.rewardName)
        holder.binding.ctaButton.setUnit(ad.pubAppAssets.rewardUnitInitial)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = OfferItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return OutlineViewHolder(binding).also { viewHolder ->
            viewHolder.setOnItemViewDebounceClickListener { position ->
                getItem(position).let { ad ->
                    onItemClick?.invoke(ad)
                }
            }
        }
    }
}
