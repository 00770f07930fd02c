/*
 * Renders a list of PubAds items through four view types: section headers, offer ads in feed or
 * list style, and an empty placeholder. getItemViewType maps each item to a type number,
 * onCreateViewHolder builds the matching holder and attaches click handling, and onBindViewHolder
 * picks its branch by holder class and casts the item to match. These three methods must stay in
 * step, or a cast fails. The feed and list branches fill the same fields in the same way,
 * differing only in thumbnail source and placeholder. Diffing comes from PubAdsDiffCallback.
 */
package co.vellezo.offerwall.base.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.g.offerwall.base.ui.ext.setOnItemViewDebounceClickListener
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGSection
import co.vellezo.g.offerwall.model.entity.ProgressEmpty
import co.vellezo.g.offerwall.model.entity.PubAdType
import co.vellezo.g.offerwall.model.entity.PubAds
import co.vellezo.offerwall.common.ext.aoApplyMarkMacro
import co.vellezo.offerwall.common.ext.aoCommaSeparated
import co.vellezo.offerwall.common.utils.AOImageLoader

class PubAdsAdapter(
    val emptyMessage: String,
    val onItemClick: ListAdClickHandler,
    val onInProgressClick: SectionInProgressClickReference
) : ListAdapter<PubAds, RecyclerView.ViewHolder>(PubAdsDiffCallback()) {

    /**
     * Widens the inherited protected getItem to public, so code outside the adapter can read an
     * item by position.
     */
    public override fun getItem(position: Int): PubAds = super.getItem(position)

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so a new PubAds subtype will not compile until it gets a
        // case here. Inside the AOGPubAd case, any pubAdType other than FEED or LIST throws
        // instead of falling back to a default type.
        return when (val ad = getItem(position)) {
            is AOGSection -> 0
            is AOGPubAd -> when (ad.pubAdType) {
                PubAdType.FEED -> TYPE_PUB_AD_FEED
                PubAdType.LIST -> TYPE_PUB_AD_LIST
                else -> throw IllegalArgumentException("Unknown PubAdType: ${ad.pubAdType}")
            }
            ProgressEmpty -> TYPE_EMPTY_AD
        }
    }

    /**
     * Each branch writes every field it uses, including the reset branches, because holders are
     * recycled and would otherwise keep the values of an earlier ad.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is SectionViewHolder -> {
                holder.bind(item as AOGSection)
            }
            is TopCornerViewHolder -> {
                val ad = item as AOGPubAd
                // Feed rows prefer the feed thumbnail and fall back to the icon when it is null,
                // so an ad with only an icon still shows an image.
                val thumbnail = ad.viewAssets.thumbnailFeed ?: ad.viewAssets.thumbnailIcon
                AOImageLoader.downloadFileAsync(
                    thumbnail,
                    holder.binding.thumbnail,
                    R.drawable.aog_ic_feed_placeholder
                )
                holder.binding.title.text = ad.macro(ad.viewAssets.title)
                    .aoApplyMarkMacro(holder.primaryColorHex)
                // Multi-reward ads use a fixed subtitle string instead of their own. Both kinds
                // then go through ad.macro and aoApplyMarkMacro, just as the title does.
                holder.binding.subtitle.text = if (ad.isMultiReward) {
                    holder.itemView.context.getString(R.string.aog_list_multi_reward_sub_title)
                } else {
                    ad.viewAssets.subtitle
                }
                    .let { ad.macro(it) }
                    .aoApplyMarkMacro(holder.primaryColorHex)

                holder.binding.title.setShowBadge(ad.isNew)
                holder.binding.ctaButton.setReward(ad.reward.aoCommaSeparated())
                // Set before the icon is chosen further down, because that choice reads isEnabled
                // back from the button.
                holder.binding.ctaButton.isEnabled = ad.isAttendable
                if (ad.isMultiReward) {
                    // The progress view shows only for a multi-reward ad that is in progress;
                    // other multi-reward ads keep it hidden but still get their counts filled.
                    holder.binding.multiRewardProgress.visibility = if (ad.isInProgress) View.VISIBLE else View.GONE
                    // Counts completed events, so an ad with 5 events, 2 of them done, shows "2"
                    // as completed and "5" as total.
                    val completedCount = ad.events
                        .filter { it.isCompleted }
                        .size
                    holder.binding.multiRewardProgress.setCompleted(completedCount.toString())
                    holder.binding.multiRewardProgress.setTotal(ad.events.size.toString())
                    holder.binding.ctaButton.setSubTop(holder.itemView.context.getString(R.string.aog_multi_reward_up_to))
                } else {
                    holder.binding.multiRewardProgress.visibility = View.GONE
                    // Clears the "up to" label that a multi-reward ad may have left on this
                    // recycled holder.
                    holder.binding.ctaButton.setSubTop("")
                }
                // Chooses the normal reward icon when the button is enabled and the disabled icon
                // otherwise, following isAttendable as set above.
                holder.binding.ctaButton.setIcon(if (holder.binding.ctaButton.isEnabled) ad.pubAppAssets.rewardIcon.normal else ad.pubAppAssets.rewardIcon.disabled)
                holder.binding.ctaButton.setSubBottom(ad.pubAppAssets.rewardName)
                holder.binding.ctaButton.setUnit(ad.pubAppAssets.rewardUnitInitial)
            }
            is CornerViewHolder -> {
                val ad = item as AOGPubAd
                // List rows always use the icon thumbnail, with their own placeholder drawable.
                val thumbnailIcon = ad.viewAssets.thumbnailIcon
                AOImageLoader.downloadFileAsync(
                    thumbnailIcon,
                    holder.binding.thumbnail,
                    R.drawable.aog_ic_list_icon_placeholder
                )
                holder.binding.title.text = ad.macro(ad.viewAssets.title)
                    .aoApplyMarkMacro(holder.primaryColorHex)
                holder.binding.subtitle.text = if (ad.isMultiReward) {
                    holder.itemView.context.getString(R.string.aog_list_multi_reward_sub_title)
                } else {
                    ad.viewAssets.subtitle
                }
                    .let { ad.macro(it) }
                    .aoApplyMarkMacro(holder.primaryColorHex)

                holder.binding.title.setShowBadge(ad.isNew)
                holder.binding.ctaButton.setReward(ad.reward.aoCommaSeparated())
                holder.binding.ctaButton.isEnabled = ad.isAttendable
                if (ad.isMultiReward) {
                    holder.binding.multiRewardProgress.visibility = if (ad.isInProgress) View.VISIBLE else View.GONE
                    val completedCount = ad.events
                        .filter { it.isCompleted }
                        .size
                    holder.binding.multiRewardProgress.setCompleted(completedCount.toString())
                    holder.binding.multiRewardProgress.setTotal(ad.events.size.toString())
                    holder.binding.ctaButton.setSubTop(holder.itemView.context.getString(R.string.aog_multi_reward_up_to))
                } else {
                    holder.binding.multiRewardProgress.visibility = View.GONE
                    holder.binding.ctaButton.setSubTop("")
                }
                holder.binding.ctaButton.setIcon(if (holder.binding.ctaButton.isEnabled) ad.pubAppAssets.rewardIcon.normal else ad.pubAppAssets.rewardIcon.disabled)
                holder.binding.ctaButton.setSubBottom(ad.pubAppAssets.rewardName)
                holder.binding.ctaButton.setUnit(ad.pubAppAssets.rewardUnitInitial)
            }
            is GenericViewHolder -> {
                // The empty placeholder row displays the message given to the constructor.
                holder.binding.emptyTitle.text = emptyMessage
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            // View type 0 is the section header; its holder receives the in-progress click
            // handler, not the ad click handler.
            0 -> AogSectionItemBinding.inflate(layoutInflater, parent).let { binding ->
                SectionViewHolder(binding, onInProgressClick)
            }
            // Feed ads get a TopCornerViewHolder built on CornerItemBinding. The click listener
            // receives this adapter, so it can look up the item at the clicked position.
            TYPE_PUB_AD_FEED -> CornerItemBinding.inflate(layoutInflater, parent).let { binding ->
                TopCornerViewHolder(binding).also { holder ->
                    holder.setOnItemViewDebounceClickListener(PubAdClickListener(this))
                }
            }
            // List ads get a CornerViewHolder built on OfferItemBinding, wired to a different
            // listener class than the feed rows.
            TYPE_PUB_AD_LIST -> OfferItemBinding.inflate(layoutInflater, parent).let { binding ->
                CornerViewHolder(binding).also { holder ->
                    holder.setOnItemViewDebounceClickListener(PubAdTapListener(this))
                }
            }
            TYPE_EMPTY_AD -> EmptyTitleItemBinding.inflate(layoutInflater, parent).let { binding ->
                GenericViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * Same result as getItem; it reads from the current list submitted to ListAdapter.
     */
    fun getPubAdAt(position: Int): PubAds = getItem(position)
}

// View types besides 0, which is the section header.
private const val TYPE_PUB_AD_FEED = 1
private const val TYPE_PUB_AD_LIST = 2
/**
 * Returned for the ProgressEmpty item, whose holder shows emptyMessage.
 */
private const val TYPE_EMPTY_AD = 3
