/*
 * Diffs a mixed list of sections and pub ads. Two sections match by slug and two ads match by adId
 * plus status, while items of different kinds never match.
 */
package co.vellezo.offerwall.base.ui

import androidx.recyclerview.widget.DiffUtil
import co.vellezo.g.offerwall.model.entity.AOGPubAd
import co.vellezo.g.offerwall.model.entity.AOGSection
import co.vellezo.g.offerwall.model.entity.PubAds

class PubAdsDiffCallback : DiffUtil.ItemCallback<PubAds>() {

    override fun areItemsTheSame(oldItem: PubAds, newItem: PubAds): Boolean {
        return when {
            oldItem is AOGSection && newItem is AOGSection -> {
                oldItem.slug == newItem.slug
            }
            oldItem is AOGPubAd && newItem is AOGPubAd -> {
                // Because status is part of identity, an ad whose status changes counts as removed
                // and re-added, not updated.
                oldItem.adId == newItem.adId && oldItem.status == newItem.status
            }
            else -> {
                false
            }
        }
    }

    override fun areContentsTheSame(oldItem: PubAds, newItem: PubAds): Boolean {
        // Once identity matches, any other difference in equality triggers a rebind.
        return oldItem == newItem
    }
}
