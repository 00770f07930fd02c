/*
 * Clears the status pager's network-disabled flag, then hides its network error view; the Unit
 * value is unused.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.status.AOGStatusPagerActivity

class StatusNetworkErrorHider(private val activity: AOGStatusPagerActivity) : Function1<Unit, Unit> {
    override fun invoke(error: Unit) {
        activity.isNetworkDisabled = false
        activity.hideNetworkErrorView()
    }
}
