/*
 * Passes publisher app assets to the status pager activity's setFooter, as a callback that takes
 * AOGPubAppAssets.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.status.AOGStatusPagerActivity
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets

class PubAppFooterSetter(private val activity: AOGStatusPagerActivity) : Function1<AOGPubAppAssets, Unit> {
    override fun invoke(pubAppAssets: AOGPubAppAssets) {
        activity.setFooter(pubAppAssets)
    }
}
