/*
 * Forwards app assets to setPubAppAssets on the receiver, which is cast to AOGDetailActivity on
 * every call.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.detail.AOGDetailActivity
import co.vellezo.g.offerwall.model.entity.AOGPubAppAssets

class PubAppAssetsSetterRef(private val receiver: Any) : Function1<AOGPubAppAssets, Unit> {
    public override fun invoke(appAssets: AOGPubAppAssets): Unit = (receiver as AOGDetailActivity).setPubAppAssets(appAssets)
}
