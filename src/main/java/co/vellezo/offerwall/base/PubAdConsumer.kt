/*
 * Hands a received AOGPubAd to the detail activity, storing it with setPubAd before signalling
 * pubAdFinish.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.detail.AOGDetailActivity
import co.vellezo.g.offerwall.model.entity.AOGPubAd

class PubAdConsumer(private val activity: AOGDetailActivity) : Function1<AOGPubAd, Unit> {
    override fun invoke(pubAd: AOGPubAd) {
        activity.setPubAd(pubAd)
        activity.pubAdFinish()
    }
}
