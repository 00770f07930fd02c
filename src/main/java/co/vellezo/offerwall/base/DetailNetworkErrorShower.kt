/*
 * Sets the detail screen's network-disabled flag, then shows its network error view; the Unit
 * argument is ignored.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.detail.AOGDetailActivity

class DetailNetworkErrorShower(private val activity: AOGDetailActivity) : Function1<Unit, Unit> {
    override fun invoke(error: Unit) {
        activity.isNetworkDisabled = true
        activity.showNetworkErrorView()
    }
}
