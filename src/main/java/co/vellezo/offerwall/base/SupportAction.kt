/*
 * Wraps a detail activity as a function taking one pub ad, which calls showSupport with that ad's
 * campaign and ad ids.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.detail.AOGDetailActivity
import co.vellezo.g.offerwall.model.entity.AOGPubAd

class SupportAction(val activity: AOGDetailActivity) : (AOGPubAd) -> Unit {

    override fun invoke(pubAd: AOGPubAd) {
        activity.showSupport(pubAd.campaignId, pubAd.adId)
    }
}
