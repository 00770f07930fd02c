/*
 * A no-argument callback that calls the StatusPagerActivity's getStatusTabsInfo each time it is
 * invoked.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.status.StatusPagerActivity

internal class StatusTabsInfoLoader(private val activity: StatusPagerActivity) : () -> Unit {
    override fun invoke() {
        activity.getStatusTabsInfo()
    }
}
