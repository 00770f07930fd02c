package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.model.entity.AOGPubAd

class PubAdClickListener(
    private val provider: ListEmptyState
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val pubAd = provider.getPubAdAt(position)
        val listener = provider.onItemClick
        // Throws ClassCastException if the entry at position is not an AOGPubAd, for example an
        // AOGSection.
        listener(pubAd as AOGPubAd)
    }
}
