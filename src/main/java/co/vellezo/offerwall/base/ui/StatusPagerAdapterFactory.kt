/*
 * Creates a new, empty StatusPagerAdapter bound to the StatusPagerActivity on every call.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.status.StatusPagerActivity

internal class StatusPagerAdapterFactory(private val activity: StatusPagerActivity) : () -> StatusPagerAdapter {
    override fun invoke(): StatusPagerAdapter = StatusPagerAdapter(activity)
}
