/*
 * A no-argument callback that calls the DetailActivity's getPubAd each time it is invoked.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.detail.DetailActivity

class DetailPubAdLoader(private val activity: DetailActivity) : () -> Unit {
    override fun invoke() {
        activity.getPubAd()
    }
}
