/*
 * Clears the detail screen's network-disabled flag, then hides its network error view; the Unit
 * argument is ignored.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.detail.AOGDetailActivity

class DetailNetworkErrorHider(private val activity: AOGDetailActivity) : Function1<Unit, Unit> {
    override fun invoke(error: Unit) {
        activity.isNetworkDisabled = false
        activity.hideNetworkErrorView()
    }
}
