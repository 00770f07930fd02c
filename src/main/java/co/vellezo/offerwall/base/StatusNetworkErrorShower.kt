/*
 * Sets the status pager's network-disabled flag, then shows its network error view; the Unit value
 * is unused.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.status.AOGStatusPagerActivity

class StatusNetworkErrorShower(private val activity: AOGStatusPagerActivity) : Function1<Unit, Unit> {
    override fun invoke(error: Unit) {
        activity.isNetworkDisabled = true
        activity.showNetworkErrorView()
    }
}
