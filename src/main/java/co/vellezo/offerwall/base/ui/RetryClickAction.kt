/*
 * Retry action that makes the list activity load its tab infos again through getTabInfos.
 */
package co.vellezo.offerwall.base.ui

import co.vellezo.g.offerwall.base.ui.list.ListPagerActivity

internal class RetryClickAction(
    private val activity: ListPagerActivity
) : () -> Unit {
    override fun invoke() {
        activity.run {
            getTabInfos()
        }
    }
}
