/*
 * Routes a tapped ad: with keepParent set it opens the list pager for the ad, otherwise the detail
 * screen.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.show.AOGShowActivity
import co.vellezo.g.offerwall.model.entity.AOGPubAd

internal class AdClickHandler(private val activity: AOGShowActivity) : (AOGPubAd) -> Unit {
    override fun invoke(ad: AOGPubAd) {
        if (activity.keepParent) {
            activity.startListPagerActivity(ad)
        } else {
            activity.startDetailActivity(ad)
        }
    }
}
