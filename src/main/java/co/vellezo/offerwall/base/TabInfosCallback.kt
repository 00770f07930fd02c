/*
 * Receives the loaded tab list for a status list fragment. It either shows the host status pager's
 * network error view or starts loading the pub ads of the fragment's selected tab. If the host
 * activity is not an AOGStatusPagerActivity, the error case does nothing.
 */
package co.vellezo.offerwall.base

import androidx.lifecycle.viewModelScope
import co.vellezo.g.offerwall.base.ui.status.AOGStatusListFragment
import co.vellezo.g.offerwall.base.ui.status.AOGStatusPagerActivity
import co.vellezo.g.offerwall.model.entity.AOGTabInfo
import kotlinx.coroutines.launch

internal class TabInfosCallback(private val fragment: AOGStatusListFragment) : (List<AOGTabInfo>) -> Unit {
    override fun invoke(tabInfos: List<AOGTabInfo>) {
        val position = fragment.vm.tabPosition
        // -1 is treated as an error: the host status pager shows its network error view.
        if (position == -1) {
            (fragment.requireActivity() as? AOGStatusPagerActivity)?.showNetworkErrorView()
        } else {
            // Precondition: any position other than -1 must be a valid index into tabInfos.
            val pubAds = tabInfos[position].pubAds
            with(fragment.vm) {
                // Launched in the view model's scope, so the load is cancelled when that view
                // model is cleared.
                viewModelScope.launch {
                    LoadPubAdsCoroutine(this@with, pubAds)()
                }
            }
        }
    }
}
