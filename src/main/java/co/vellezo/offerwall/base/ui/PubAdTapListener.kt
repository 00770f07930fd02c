/*
 * Looks up the item at the tapped position and hands it to onItemClick. Casting it to AOGPubAd
 * throws for any other item kind.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.model.entity.AOGPubAd

class PubAdTapListener(
    private val adapter: PubAdsAdapter
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val pubAd = adapter.getPubAdAt(position)
        val listener = adapter.onItemClick
        listener(pubAd as AOGPubAd)
    }
}
