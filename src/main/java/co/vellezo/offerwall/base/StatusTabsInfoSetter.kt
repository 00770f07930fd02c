/*
 * Passes the list of tab info to the status pager activity's setStatusTabsInfo, as a callback over
 * a List of AOGTabInfo.
 */
package co.vellezo.offerwall.base

import co.vellezo.g.offerwall.base.ui.status.AOGStatusPagerActivity
import co.vellezo.g.offerwall.model.entity.AOGTabInfo

class StatusTabsInfoSetter(private val activity: AOGStatusPagerActivity) : Function1<List<AOGTabInfo>, Unit> {
    override fun invoke(statusTabsInfo: List<AOGTabInfo>) {
        activity.setStatusTabsInfo(statusTabsInfo)
    }
}
