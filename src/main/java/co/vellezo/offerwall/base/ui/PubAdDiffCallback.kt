/*
 * Tells DiffUtil that pub ads with equal adId are the same item. It treats them as changed
 * whenever equals reports a difference between the objects.
 */
package co.vellezo.offerwall.base.ui

import androidx.recyclerview.widget.DiffUtil

import co.vellezo.g.offerwall.model.entity.AOGPubAd

internal class PubAdDiffCallback : DiffUtil.ItemCallback<AOGPubAd>() {

    override fun areItemsTheSame(oldItem: AOGPubAd, newItem: AOGPubAd) = oldItem.adId == newItem.adId

    override fun areContentsTheSame(oldItem: AOGPubAd, newItem: AOGPubAd) = oldItem == newItem
}
