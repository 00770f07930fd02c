/*
 * Wraps a status list fragment as a function, so each list of pub ads passed in goes to its
 * setPubAds.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.status.AOGStatusListFragment
import co.vellezo.g.offerwall.model.entity.AOGPubAd

class PubAdsUpdateListener(val fragment: AOGStatusListFragment) : (List<AOGPubAd>) -> Unit {

    override fun invoke(pubAds: List<AOGPubAd>) {
        fragment.setPubAds(pubAds)
    }
}
